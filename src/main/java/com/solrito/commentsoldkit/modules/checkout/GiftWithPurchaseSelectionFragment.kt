/*
 * Loads the gift product for the productId argument through the shared BagViewModel, then fills
 * the sheet from state as it changes: the name, the thumbnail, and color and size pickers whose
 * choices go to selectGiftWithPurchaseSizeAndColor. The claim button sends the chosen gwpVariant
 * to addGWPWithVariantsToCart. The sheet closes when sentBuyRequest differs from the object it
 * held when the sheet opened.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ItemGiftWithPurchaseItemBinding
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.utils.Event

// The free gift's color and size, chosen in a sheet before it is claimed into the cart
class GiftWithPurchaseSelectionFragment : BottomSheetDialogFragment() {

    private val args: GiftWithPurchaseSelectionFragmentArgs by navArgs()

    private val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gift_with_purchase_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = ItemGiftWithPurchaseItemBinding.bind(view.findViewById(R.id.gift_with_purchase_item))
        item.gwpHeaderText.setText(R.string.gift_with_purchase_choose)
        item.gwpFreeText.setText(R.string.gift_with_purchase_free)
        item.gwpClaimButton.setText(R.string.gift_with_purchase_claim)
        item.gwpClaimButton.setOnClickListener {
            viewModel.currentState.gwpVariant?.let { viewModel.addGWPWithVariantsToCart(it) }
        }
        // Captured before any request, so only a sentBuyRequest created after opening closes the
        // sheet; an older one left in state does not, since the check compares by identity.
        val requestBefore: Event<*>? = viewModel.currentState.sentBuyRequest
        var shown: CSProduct? = null
        viewModel.getGWPProductWithId(args.productId)
        renderStates(viewModel.state) { state ->
            if (state.sentBuyRequest !== requestBefore) {
                dismiss()
                return@renderStates
            }
            // States with no gift product, or with a product of another id such as one left from
            // an earlier sheet, are skipped; peekContent reads the event without consuming it.
            val product = state.gwpProduct?.peekContent()?.takeIf { it.productID == args.productId } ?: return@renderStates
            // bindVariantPickers reports a selection at once, which changes state again, so the
            // pickers and viewProductEvent run only when the product differs from the one shown;
            // without this each new state would rebind them.
            if (product != shown) {
                shown = product
                viewModel.viewProductEvent(product)
                item.gwpProductName.text = product.productName
                Glide.with(item.gwpImage).load(product.thumbnail).into(item.gwpImage)
                bindVariantPickers(
                    view.findViewById<Spinner>(R.id.gift_with_purchase_color_spinner),
                    view.findViewById<Spinner>(R.id.gift_with_purchase_size_spinner),
                    product
                ) { size, color -> viewModel.selectGiftWithPurchaseSizeAndColor(size, color) }
            }
            // Claiming is possible only after the pickers have produced a variant in state.
            item.gwpClaimButton.isEnabled = state.gwpVariant != null
        }
    }
}
