package com.solrito.commentsoldkit.modules.waitlistauth

import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlockListener

// Sliding to the end authorizes the payment
internal class WaitlistAuthFragmentSlideToFinishOrderViewClosure1x1x1(val fragment: WaitlistAuthFragment) : CSSlideToUnlockListener {
    override fun onSlideFinished() {
        fragment.viewModel.performPreAuthorize()
    }
}
