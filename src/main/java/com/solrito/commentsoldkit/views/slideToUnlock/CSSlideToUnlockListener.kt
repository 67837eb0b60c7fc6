/*
 * Declares one no-argument callback, onSlideFinished, which implementers supply.
 */
package com.solrito.commentsoldkit.views.slideToUnlock

interface CSSlideToUnlockListener {
    fun onSlideFinished()
}
