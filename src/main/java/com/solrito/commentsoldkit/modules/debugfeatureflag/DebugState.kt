/*
 * Holds the debug screen's settings, with every value starting as null and triggerRestart starting
 * as false.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import com.solrito.commentsoldkit.entities.CSCustomConfig
import com.solrito.commentsoldkit.modules.base.State

/**
 * As a data class it compares by value, and copy() can change single fields while keeping the
 * rest; triggerRestart is the only field that cannot be null.
 */
data class DebugState(
    val serverHost: String? = null,
    val displayName: String? = null,
    val shopAPIName: String? = null,
    val configToken: String? = null,
    val facebookAppId: String? = null,
    val facebookAppHash: String? = null,
    val selectedCustomConfig: CSCustomConfig? = null,
    val selectedServer: String? = null,
    val triggerRestart: Boolean = false,
) : State
