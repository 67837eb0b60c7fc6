/*
 * Reads the secondary offer from the shared BagViewModel and shows the product's name, the offer
 * price and the variant pickers, reporting views and adds to freshpaintService. Each way out goes
 * through the view model: declining and back call finishCheckout, and accepting by card calls
 * finishSecondaryOfferCheckout. Accepting with another payment calls addSecondaryOfferToCart and
 * then waits for state to report secondaryOfferAdded. Every path then pops this screen.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.utils.doubleToPriceFormatString

// The offer made while the shopper pays: taken with a card it is paid with the order at once; with other
// payments it is added to the cart and the shopper confirms the new total. Declining finishes the purchase.
class SecondaryOfferFragment : Fragment() {

    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_secondary_offer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the offer event handled so it does not open this screen again, yet peeks its
        // content so the response is readable here even if it was handled before.
        val response = viewModel.currentState.secondaryOfferResponse?.also { it.getContentIfNotHandled() }?.peekContent()
        val product = response?.productDetails
        val offerId = response?.offerDetails?.id
        // With no product or no offer id there is nothing to offer, so the purchase is finished as
        // if the offer were declined.
        if (product == null || offerId == null) {
            decline()
            return
        }
        viewModel.freshpaintService.viewSecondaryOffer(product.cartID, product.productID, product.productName, product.minPrice, product.maxPrice, product.thumbnail)
        view.findViewById<TextView>(R.id.secondary_offer_name_text).text = product.productName
        view.findViewById<TextView>(R.id.secondary_offer_price_text).text = response.offerDetails?.price?.doubleToPriceFormatString()
        bindVariantPickers(
            view.findViewById<Spinner>(R.id.secondary_offer_color_spinner),
            view.findViewById<Spinner>(R.id.secondary_offer_size_spinner),
            product
        ) { size, color -> viewModel.selectSecondaryOfferSizeAndColor(size, color) }
        view.findViewById<Button>(R.id.secondary_offer_add_button).setOnClickListener {
            // The add button does nothing until the pickers have put a secondaryOfferVariant into
            // state.
            val variant = viewModel.currentState.secondaryOfferVariant ?: return@setOnClickListener
            viewModel.freshpaintService.addSecondaryOffer(product.cartID, product.productID, product.productName, variant.price, product.maxPrice, product.thumbnail)
            // Paying by card needs a card in state and a default source that is none of the three
            // non-card names; for example, a card present with the source "PAYPAL" takes the cart
            // path.
            val payingByCard = viewModel.currentState.card != null &&
                viewModel.currentState.defaultPaymentSource !in listOf("PAYPAL", "SEZZLE", "KLARNA")
            if (payingByCard) {
                viewModel.finishSecondaryOfferCheckout(offerId)
                findNavController().popBackStack()
            } else {
                viewModel.addSecondaryOfferToCart(product, variant.id)
            }
        }
        view.findViewById<Button>(R.id.secondary_offer_decline_button).setOnClickListener { decline() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { decline() }
        renderStates(viewModel.state) { state ->
            if (state.secondaryOfferAdded == true && findNavController().currentDestination?.id == R.id.secondaryOfferFragment) {
                // the bag fetches the cart again, finds its new total and asks the shopper to confirm it
                viewModel.checkout(false)
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Declining finishes the purchase without the offer before leaving the screen.
     */
    private fun decline() {
        viewModel.finishCheckout()
        findNavController().popBackStack()
    }
}
