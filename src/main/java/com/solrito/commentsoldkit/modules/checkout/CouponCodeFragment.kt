/*
 * Sends the typed code to the BagViewModel shared across the nav_bag graph, or asks it to remove
 * the coupon named in the arguments. It then watches the view model's state: a new error message
 * appears under the field, and a couponUpdated event of true pops this screen. Both events are
 * read with getContentIfNotHandled, so each one is acted on only once, even when the state is
 * collected again.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R

// Applies a coupon or gift card code to the bag, or removes the one applied (couponName)
class CouponCodeFragment : Fragment() {

    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coupon_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val couponName = arguments?.getString("couponName")
        val code = view.findViewById<EditText>(R.id.coupon_code_edit_text)
        val error = view.findViewById<TextView>(R.id.coupon_error_text)
        view.findViewById<Button>(R.id.coupon_apply_button).setOnClickListener {
            val text = code.text.toString().trim()
            // Spaces around the code are trimmed, and an empty field sends no request and shows no
            // error.
            if (text.isNotEmpty()) viewModel.addCouponCode(text)
        }
        view.findViewById<Button>(R.id.coupon_remove_button).apply {
            // The remove button is visible only when a coupon name was passed in; its label
            // includes that name.
            isVisible = couponName != null
            text = getString(R.string.coupon_remove, couponName.orEmpty())
            setOnClickListener { viewModel.removeCoupon(couponName) }
        }
        renderStates(viewModel.state) { state ->
            state.error?.getContentIfNotHandled()?.let { error.text = it }
            if (state.couponUpdated?.getContentIfNotHandled() == true) findNavController().popBackStack()
        }
    }
}
