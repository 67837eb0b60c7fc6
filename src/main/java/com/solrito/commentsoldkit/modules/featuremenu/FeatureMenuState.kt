/*
 * Starts out loading with no categories, so the progress bar shows until the first answer or error
 * arrives.
 */
package com.solrito.commentsoldkit.modules.featuremenu

import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.modules.base.State

data class FeatureMenuState(
    val isLoading: Boolean = true,
    val categories: List<CSCategory> = emptyList()
) : State
