package com.solrito.commentsoldkit.modules.product

import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthDeleteFragment

// Once the shopper has removed the product from the waitlist: report it, close the sheet and leave the product page
class WaitlistDeleteListener(private val activity: ProductActivity) : WaitlistAuthDeleteFragment.DeleteListener {

    override fun onDeleted() {
        activity.productViewModel.removeFromWaitlistEvent()
        activity.waitlistPreAuthSheet.dismissAllowingStateLoss()
        activity.productViewModel.productRemovedFromWaitlist()
    }
}
