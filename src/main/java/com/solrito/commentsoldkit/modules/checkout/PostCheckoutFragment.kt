/*
 * Shows the id of the completed order taken from the shared BagViewModel's completedSummary and
 * reports the page view. The done button and the back key both run done, so the purchase state is
 * reset however the page is left.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R

// The order confirmation; leaving it ends the purchase and goes back to the (now empty) bag or out of it
class PostCheckoutFragment : Fragment() {

    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_post_checkout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.freshpaintService.viewOrderConfirmationPage()
        val order = viewModel.currentState.completedSummary?.order
        view.findViewById<TextView>(R.id.post_checkout_order_text).text =
            order?.let { getString(R.string.post_checkout_order, it.orderId) }
        view.findViewById<Button>(R.id.post_checkout_done_button).setOnClickListener { done() }
        // Tied to the view's lifecycle, this replaces the default back action so back also resets
        // the purchase instead of only popping.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { done() }
    }

    /**
     * resetPurchaseInProcess runs first either way; inside CheckoutActivity the whole activity
     * closes, otherwise only this destination is popped.
     */
    private fun done() {
        viewModel.resetPurchaseInProcess()
        if (activity is CheckoutActivity) activity?.finish() else findNavController().popBackStack()
    }
}
