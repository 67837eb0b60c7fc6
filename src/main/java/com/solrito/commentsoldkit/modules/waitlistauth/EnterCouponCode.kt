/*
 * Opens a dialog whose text field is prefilled with the current coupon code. Apply sends a
 * trimmed, non-empty code to validatePreAuthCoupon. An empty one goes to validatedPreAuthCoupon as
 * an empty string. Cancel does nothing.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solrito.commentsoldkit.R

// The coupon code: the shop validates the code entered; an empty one takes the coupon off
internal class EnterCouponCode(val fragment: WaitlistAuthFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.requireContext()
        val input = EditText(context).apply {
            setHint(R.string.shopping_cart_coupon_code)
            setText(fragment.viewModel.couponCode)
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.shopping_cart_coupon_code)
            .setView(input)
            .setPositiveButton(R.string.waitlist_apply_coupon) { _, _ ->
                val code = input.text.toString().trim()
                // A blank entry such as "   " trims to empty and takes this branch instead of
                // being validated.
                if (code.isEmpty()) {
                    fragment.viewModel.validatedPreAuthCoupon("")
                } else {
                    fragment.viewModel.validatePreAuthCoupon(code)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
