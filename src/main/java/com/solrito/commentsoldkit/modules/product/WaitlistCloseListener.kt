package com.solrito.commentsoldkit.modules.product

import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment

// Closing the waitlist pre-authorization sheet on the product page
class WaitlistCloseListener(private val activity: ProductActivity) : WaitlistAuthFragment.CloseButtonListener {

    override fun onClick() {
        activity.waitlistPreAuthSheet.dismissAllowingStateLoss()
    }
}
