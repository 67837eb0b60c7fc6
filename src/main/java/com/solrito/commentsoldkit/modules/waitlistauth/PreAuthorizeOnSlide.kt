package com.solrito.commentsoldkit.modules.waitlistauth

import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlockListener

// Sliding to the end authorizes the payment
internal class PreAuthorizeOnSlide(val fragment: WaitlistAuthFragment) : CSSlideToUnlockListener {
    override fun onSlideFinished() {
        // Nothing asks for confirmation beyond the finished slide itself.
        fragment.viewModel.performPreAuthorize()
    }
}
