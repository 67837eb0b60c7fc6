/*
 * Shows one product of the sale by its ID and lets the shopper pick a variant, add it to the bag
 * or the waitlist, and favorite it. The ID comes from the arguments, and the product is looked up
 * in the view model's products each time that list changes. The page fills in when the data
 * arrives and refreshes on updates. A child ProductVariantsFragment reports the picked color and
 * size through the listener methods, which set the buttons. The view model's answer to an add
 * opens BoughtProductFragment through the host's navigation.
 */
package com.solrito.commentsoldkit.modules.livesale.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentLiveProductBinding
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.modules.base.NavGraphContainerFragment
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationProvider
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModel
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModelProvider
import com.solrito.commentsoldkit.modules.product.ProductVariantsFragment
import com.solrito.commentsoldkit.modules.product.ProductVariantsFragmentListener
import com.solrito.commentsoldkit.utils.CSTransitionSource

/**
 * A product of the live sale or replay in the sheet: its colors and sizes, add to bag and favorite. Its stock
 * follows the product's inventory channel.
 */
class LiveProductFragment : Fragment(), ProductVariantsFragmentListener {

    private var binding: FragmentLiveProductBinding? = null
    private lateinit var viewModel: LiveSaleViewModel
    /**
     * Stays 0 until onViewCreated reads it from the arguments.
     */
    private var productID = 0
    /**
     * Null until the view model's products contain this ID, so a bag or favorite action before
     * then has no product.
     */
    private var product: ProductEvent? = null
    /**
     * Empty until the picker reports a choice.
     */
    private var selectedColor = ""
    private var selectedSize = ""
    private var variantsFragment: ProductVariantsFragment? = null

    /**
     * Recomputed on each read from the current product and pick. Null while no product has loaded.
     */
    private val selectedVariant: CSVariant?
        get() = product?.productDetails?.getVariant(selectedColor, selectedSize)

    companion object {
        private const val PRODUCT_ID = "PRODUCT_ID"

        // Only the ID is stored, so the fragment can be recreated from its arguments.
        fun newInstance(productID: Int): Fragment = LiveProductFragment().apply {
            arguments = bundleOf(PRODUCT_ID to productID)
        }

        fun newInstance(productEvent: ProductEvent): Fragment = newInstance(productEvent.productDetails.productID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentLiveProductBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        productID = requireArguments().getInt(PRODUCT_ID)
        viewModel = (requireActivity() as LiveSaleViewModelProvider).provideLiveSaleViewModel()

        binding.addItemButton.setOnClickListener { addToBag() }
        binding.favoriteButton.setOnClickListener { toggleFavorite() }
        // Reruns on every change to the products list. If the ID is not in the list, nothing is
        // drawn yet.
        viewModel.products.observe(viewLifecycleOwner) {
            viewModel.getProduct(productID)?.let { showProduct(it) }
        }
        viewModel.showProduct(productID)
        // Each answer is consumed once, so it does not reopen after the view is recreated.
        viewModel.itemAddAnswer.observe(viewLifecycleOwner) { it?.contentIfNotHandled?.let(::showAnswer) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // the picker goes with the view, and so does its pick: the new picker starts with none, as the button does
        variantsFragment = null
        selectedColor = ""
        selectedSize = ""
    }

    override fun variantSelected(color: String, size: String) {
        selectedColor = color
        selectedSize = size
        updateButtons()
    }

    override fun isUpdating(updating: Boolean) {
        // While the picker updates, the button stays disabled. Afterwards it is enabled only if
        // the pick matches a variant.
        binding?.addItemButton?.isEnabled = !updating && selectedVariant != null
    }

    /**
     * The picker is told whether it is used in a replay or a live sale.
     */
    override fun getVariantLocation(): String = if (viewModel.isReplay) "replay" else "live"

    private fun showProduct(event: ProductEvent) {
        val binding = binding ?: return
        product = event
        val details = event.productDetails
        binding.productDescription.text = details.description
        val variants = variantsFragment
        // An existing picker is updated in place. A new one is added only when the product has
        // inventory.
        if (variants != null) {
            variants.updateContent(details, false)
        } else if (details.inventory.isNotEmpty()) {
            // The reference is kept before the commit, so the next showProduct updates this picker
            // instead of adding a second one.
            ProductVariantsFragment.newInstance(details, false, this).also { variantsFragment = it }.let {
                childFragmentManager.beginTransaction().replace(R.id.product_variants_container, it).commitAllowingStateLoss()
            }
        }
        updateButtons()
    }

    private fun updateButtons() {
        val binding = binding ?: return
        val variant = selectedVariant
        binding.addItemButton.isEnabled = variant != null
        // The label says waitlist only when the picked variant has no stock and the product is not
        // a gift card. A regular item at quantity 0 says waitlist, a gift card at 0 says add to
        // bag, and no pick says add to bag with the button disabled.
        binding.addItemButton.setText(
            if (variant == null || variant.quantity > 0 || product?.productDetails?.isGiftCard == true) R.string.add_to_cart
            else R.string.add_to_waitlist
        )
        val isFavorite = FavoritesStore.getInstance().isProductFavorited(productID)
        binding.favoriteButton.setText(if (isFavorite) R.string.in_my_favorites else R.string.add_to_favorites)
        binding.favoriteButton.update(true, isFavorite, true, viewModel.settingsManager.appConfig.colors.tint)
    }

    private fun addToBag() {
        // The product may still be null, in which case the view model receives null details.
        viewModel.buyProduct(product?.productDetails, selectedColor, selectedSize)
    }

    // The shop's answer: the item in the bag or on the waitlist (or the error), with the checkout for shoppers who may
    // check out; guests are asked to sign in
    private fun showAnswer(answer: CSStatus) {
        val details = product?.productDetails ?: return
        // The sign-in check runs after the answer arrives, so a guest sees the sign-in sheet
        // instead of the result.
        if (!viewModel.isGuestCheckoutEnabled) {
            viewModel.showGuestSignIn()
            return
        }
        // Without a host navigation, for example while the sheet is closed, the answer is dropped.
        val navigation = (activity as? NavigationProvider)?.provideNavigation() ?: return
        // Waitlisted only when the quantity is exactly 0. An unpicked variant gives null, which is
        // not waitlisted.
        val waitlisted = selectedVariant?.quantity == 0
        // The name appears only on a plain success. The message is the error text, or the
        // added-to-waitlist or added-to-bag text.
        val content = BoughtProductFragment.makeContent(
            details.productName.takeIf { answer.isSuccessful && !waitlisted },
            if (!answer.isSuccessful) answer.message.orEmpty()
            else getString(if (waitlisted) R.string.live_added_to_waitlist else R.string.live_added_to_bag),
            selectedColor,
            selectedSize
        )
        // The checkout container is told it was reached from a live sale or replay.
        val checkout = NavGraphContainerFragment().apply {
            arguments = bundleOf("coming_from" to CSTransitionSource.LIVE_REPLAY)
        }
        navigation.changeFragment(
            BoughtProductFragment.newInstance(
                details.filename,
                content.first,
                content.second ?: "",
                getString(R.string.checkout_now),
                checkout,
                navigation = navigation,
                isFromLiveSale = true,
                bottomSheetBinding = (parentFragment as? BottomSheetFragment)?.sheetBinding
            ),
            true
        )
    }

    private fun toggleFavorite() {
        // The new state is the opposite of what the store holds now. updateButtons then reads the
        // store again for the label.
        val isFavorite = !FavoritesStore.getInstance().isProductFavorited(productID)
        viewModel.updateFavoriteStatus(productID, selectedVariant?.id, isFavorite)
        updateButtons()
    }
}
