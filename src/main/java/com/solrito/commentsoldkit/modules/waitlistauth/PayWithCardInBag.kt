/*
 * Opens CheckoutActivity with coming_from set to WAITLIST. This is the same intent
 * ShipToAddressInBag builds, so both lead to the checkout screen.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.content.Intent
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.utils.CSTransitionSource

// "Pay with": the card is changed in the bag
internal class PayWithCardInBag(val fragment: WaitlistAuthFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(
            Intent(fragment.requireContext(), CheckoutActivity::class.java).putExtra("coming_from", CSTransitionSource.WAITLIST)
        )
    }
}
