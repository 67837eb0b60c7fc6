/*
 * Holds the flag screen's state: loading and back-navigation flags and, for each feature, its
 * app-config value and an optional override.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import com.solrito.commentsoldkit.modules.base.State

data class FeatureFlagState(
    val isLoading: Boolean = true,
    val isGoingBack: Boolean = false,
    val popclipsOverride: Boolean? = null,
    val popclipsAppConfigSetting: Boolean = false,
    val pdpClipOverride: Boolean? = null,
    val pdpClipAppConfigSetting: Boolean = false
) : State
