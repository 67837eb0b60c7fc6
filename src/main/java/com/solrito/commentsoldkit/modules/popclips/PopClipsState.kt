/*
 * Holds the popclips screen's UI state as a data class implementing State, which can be updated
 * with copy(). Every property has a default, so PopClipsState() is valid. isAudioMuted defaults to
 * false; all others default to null.
 */
package com.solrito.commentsoldkit.modules.popclips

import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.popclips.PCMediaList
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.utils.Event

data class PopClipsState(
    val mediaList: Event<PCMediaList>? = null,
    val products: Event<CSSearchResult>? = null,
    val isAudioMuted: Boolean? = false,
    val currentSelectedPosition: Int? = null,
    val isEmptyStateVisible: Boolean? = null,
    val productsRecyclerViewVisibility: Int? = null,
    val productFeedData: List<CSFeedProduct>? = null
) : State
