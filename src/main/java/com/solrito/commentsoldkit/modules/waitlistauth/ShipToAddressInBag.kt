package com.solrito.commentsoldkit.modules.waitlistauth

import android.content.Intent
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.utils.CSTransitionSource

// "Ship to": the address is changed in the bag; the sheet reloads it when it shows again
internal class ShipToAddressInBag(val fragment: WaitlistAuthFragment) : () -> Unit {
    override fun invoke() {
        // The same checkout as the card, opened from the waitlist, where the address is chosen.
        fragment.startActivity(
            Intent(fragment.requireContext(), CheckoutActivity::class.java).putExtra("coming_from", CSTransitionSource.WAITLIST)
        )
    }
}
