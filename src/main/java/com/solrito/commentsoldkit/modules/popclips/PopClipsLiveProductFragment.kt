/*
 * Shows one product inside a pop-clips bottom sheet: a photos child fragment, a variant picker
 * child fragment, the description, a favorite button, an add button and a custom toolbar view with
 * image, name and price. newInstance stores the product id, meta identifier, navigation and sheet
 * binding, and initView asks the activity-scoped ShopProductsViewModel to load the product. render
 * then handles the state fields one by one: a loaded product builds the views, product updates
 * refresh them, and cart or waitlist results move on to a confirmation, waitlist-auth or sign-in
 * screen. The colour and size reported by the variant picker decide selectedVariant, and
 * selectedVariant sets the add button's state, its label and the toolbar price. setupViews must
 * run before a productsUpdated event arrives, because render reads photosFragment without checking
 * that it is set.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.BottomSheetBinding
import com.solrito.commentsoldkit.databinding.FragmentLiveProductBinding
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.modules.base.NavGraphContainerFragment
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.views.fragments.BoughtProductFragment
import com.solrito.commentsoldkit.modules.product.ProductVariantsFragment
import com.solrito.commentsoldkit.modules.product.ProductVariantsFragmentListener
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.lowercaseWords
import com.solrito.commentsoldkit.views.CSTextView
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat

@AndroidEntryPoint(AbstractViewLoadingFragment::class)
class PopClipsLiveProductFragment : Hilt_PopClipsLiveProductFragment<FragmentLiveProductBinding, ShopProductsState, ShopProductsViewModel>(), ProductVariantsFragmentListener {

    /**
     * activityViewModels returns the activity's instance, so other fragments in the same activity
     * share this model and its state.
     */
    override val viewModel: ShopProductsViewModel by activityViewModels()

    private var navigation: Navigation? = null
    /**
     * Stays null until render receives uniqueProduct, because newInstance sets only the id.
     */
    private var product: ProductEvent? = null
    private lateinit var bottomSheetBinding: BottomSheetBinding

    private lateinit var photosFragment: PopClipsPhotosFragment
    /**
     * Set only when the product has inventory, so readers check isInitialized first.
     */
    private lateinit var productVariantsFragment: ProductVariantsFragment

    private var productID: Int? = null
    /**
     * selectedColor and selectedSize change only in variantSelected, and together they decide
     * which inventory entry counts as selected.
     */
    private var selectedColor: String = ""
    private var selectedSize: String = ""
    private var metaIdentifier: String? = null

    companion object {
        /**
         * Assigns plain fields on the new instance instead of filling an arguments bundle.
         */
        fun newInstance(
            productID: Int,
            metaIdentifier: String?,
            navigation: Navigation?,
            binding: BottomSheetBinding
        ): PopClipsLiveProductFragment {
            val fragment = PopClipsLiveProductFragment()
            fragment.productID = productID
            fragment.metaIdentifier = metaIdentifier
            fragment.navigation = navigation
            fragment.bottomSheetBinding = binding
            return fragment
        }

        /**
         * Lives on the companion, so every instance shares it and it holds whichever sign-in sheet
         * was shown last.
         */
        var signInSheetFragment: SignInSheetFragment? = null
    }

    /**
     * On the first call product is null, so this only requests the product; the result comes back
     * through render's uniqueProduct branch. The logging below runs only when a product is already
     * held.
     */
    override fun initView() {

            if (product == null) {
                viewModel.getProductWithProductID(productID.toString())
            } else {
                setupViews()
                updateData()
            }
            val sourceLocation = CSTransitionSource.POP_CLIPS.toString()
            product?.productDetails?.let {
                viewModel.csLogger.logContentViewEvent(
                    requireContext(),
                    it.productName,
                    sourceLocation,
                    it.productID.toString(),
                    product?.price ?: ""
                )
            }

    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentLiveProductBinding.inflate(inflater, container, false)

    /**
     * Each branch reads its own state field through getContentIfNotHandled, so a branch runs only
     * when that call returns content.
     */
    override fun render(state: ShopProductsState) {
        state.productsUpdated?.getContentIfNotHandled()?.let {
            // Swaps in the received copy whose id matches the current product; when none match,
            // the old product is kept and still redrawn.
            state.receivedProducts.forEach { receivedProduct ->
                if (receivedProduct.productDetails.productID == product?.productDetails?.productID)
                    product = receivedProduct
            }
            updateData()
            product?.let {
                photosFragment.updateContent(it)
            }
            // Only refreshes the picker when setupViews created one, which needs a non-empty
            // inventory.
            if (::productVariantsFragment.isInitialized) productVariantsFragment.updateContent(product?.productDetails, false)
        }

        state.isGuestMode?.run {
            // Opens a sheet only for guest mode and only when no fragment with that tag is already
            // attached, so repeated events do not stack sheets.
            getContentIfNotHandled()?.let { isGuestMode ->
                if (activity != null && isGuestMode && activity!!.supportFragmentManager.findFragmentByTag("SignIn Sheet Fragment") == null) {
                    signInSheetFragment = SignInSheetFragment()
                    val bundle = Bundle()
                    bundle.putString("fromLocation", "pop clips")
                    signInSheetFragment!!.arguments = bundle
                    signInSheetFragment?.show(activity!!.supportFragmentManager, "SignIn Sheet Fragment")
                }
            }
        }

        state.uniqueProduct?.run {
            getContentIfNotHandled()?.let {
                product = it
                setupViews()
                updateData()
                // the product has loaded (newInstance gives none): the shopper sees it now
                viewModel.csLogger.logContentViewEvent(requireContext(), it.productDetails.productName,
                    CSTransitionSource.POP_CLIPS.toString(), it.productDetails.productID.toString(), it.price ?: "")
            }
        }

        state.messageData?.run {
            getContentIfNotHandled()?.let {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(it)
                    .setPositiveButton(R.string.ok) { _, _ -> }
                builder.show()
            }
        }

        // Here product names the event payload, which shadows the field, and its name and filename
        // feed the confirmation screen.
        state.productAddedToCartCallback?.run {
            getContentIfNotHandled()?.let { product ->
                binding.addItemButton.isEnabled = true
                val content = BoughtProductFragment.makeContent(
                    product.productName,
                    "added to your shopping bag!",
                    selectedColor,
                    selectedSize
                )
                // With guest checkout on, the confirmation offers a checkout button that leads
                // into a NavGraphContainerFragment; otherwise the shopper must sign in first.
                if (viewModel.isGuestCheckoutEnabled) {
                    navigation?.changeFragment(
                        BoughtProductFragment.newInstance(
                            product.filename,
                            content.first,
                            content.second ?: "",
                            resources.getString(R.string.checkout_now),
                            NavGraphContainerFragment(),
                            navigation = this@PopClipsLiveProductFragment.navigation,
                            isFromLiveSale = true,
                            bottomSheetBinding = bottomSheetBinding
                        ), true
                    )
                } else {
                    showSignInBottomSheet()
                }
            }
        }


        state.productAddedToWaitlistCallback?.run {
            getContentIfNotHandled()?.also { variantId ->
                binding.addItemButton.isEnabled = true
                //if we're in guestmode prompt the user to sign in/create an account
                if (viewModel.dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")) {
                    showSignInBottomSheet()
                } else {
                    //if auth waitlist is not enabled, then we can allow the user to skip the auth screen.
                    if (viewModel.settingsManager.appConfig.isWaitlistAuthEnabled) {
                        navigation?.changeFragment(
                            WaitlistAuthFragment.newInstance(
                                variantId,
                                navigation = navigation,
                                fromPopClips = true
                            ), true
                        )
                    } else {
                        // Unlike the cart branch, this uses the field's product details, because
                        // the waitlist event carries only a variant id.
                        product?.productDetails?.let { product ->

                            val content = BoughtProductFragment.makeContent(
                                product.productName,
                                "added to your shopping bag!",
                                selectedColor,
                                selectedSize
                            )

                            // No follow-up fragment is passed, so this confirmation only offers to
                            // keep shopping.
                            navigation?.changeFragment(
                                BoughtProductFragment.newInstance(
                                    product.filename,
                                    content.first,
                                    content.second ?: "",
                                    "Keep Shopping",
                                    null,
                                    navigation = this@PopClipsLiveProductFragment.navigation
                                ), true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.title = ""
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(false)
        // Called without a variant, so the toolbar shows product.price until updateData passes the
        // selected variant.
        updateToolbarProductView()
    }


    /**
     * Does nothing while product is null. Each call rebinds both listeners and replaces both child
     * fragments.
     */
    private fun setupViews() {

        product?.let { productEvent ->
            updateFavoriteButton()

            binding.addItemButton.setOnClickListener {
                // Stays disabled until render receives the cart or waitlist result, which blocks
                // double submission while the request runs.
                binding.addItemButton.isEnabled = false
                product?.productDetails?.let {
                    viewModel.freshpaintService.addProduct(
                        viewModel.freshpaintService.convertSourceToProductLocation("pop clips"),
                        null,
                        it,
                        it.getVariant(selectedColor, selectedSize),
                        null
                    )
                    // The colour and size go through lowercaseWords, while local matching in
                    // selectionCompleteForVariant ignores case.
                    viewModel.buyProduct(
                        it,
                        selectedColor.lowercaseWords(),
                        selectedSize.lowercaseWords(),
                        metaIdentifier
                    )
                }
            }

            binding.favoriteButton.setOnClickListener {
                viewModel.updateFavoriteStatus(
                    productEvent.productDetails.productID,
                    variantID = selectedVariant?.id
                )
                // Redraws the button from FavoritesStore as soon as the status request is made.
                updateFavoriteButton()
            }


            photosFragment = PopClipsPhotosFragment.newInstance(productEvent)
            // Uses commitAllowingStateLoss, so the transaction is not rejected when it runs after
            // the host saved its state.
            childFragmentManager.beginTransaction()
                .replace(R.id.photos_container, photosFragment, "PHOTOS_FRAGMENT")
                .addToBackStack(null)
                .commitAllowingStateLoss()

            binding.run {
                productVariantsContainer.run {
                    // An empty inventory hides the picker, and the check below then skips creating
                    // it.
                    visibility =
                        if (productEvent.productDetails.inventory.isEmpty()) View.GONE else View.VISIBLE

                    if (visibility == View.VISIBLE) {
                        productVariantsFragment = ProductVariantsFragment.newInstance(
                            productEvent.productDetails,
                            viewModel.settingsManager.staticSettings.isShowInventoryCounts,
                            this@PopClipsLiveProductFragment
                        )
                        childFragmentManager.beginTransaction()
                            .replace(R.id.product_variants_container, productVariantsFragment)
                            .commitAllowingStateLoss()
                    }

                }
            }
        }

    }

    private fun showSignInBottomSheet() {
        signInSheetFragment = SignInSheetFragment()
        val bundle = Bundle()
        bundle.putString("fromLocation", "Product")
        signInSheetFragment!!.arguments = bundle
        activity?.let {
            signInSheetFragment?.show(it.supportFragmentManager, "SignIn Sheet Fragment")
        }
    }

    /**
     * The button is enabled only when a variant matches the selection. A gift card always reads
     * add to cart, any other variant reads add to cart when its quantity is above zero, and a
     * quantity of 0 gives add to waitlist. With no match, the label is left unchanged.
     */
    private fun updateData() {
        binding.productDescription.text = (product?.productDetails?.description)
        binding.addItemButton.run {
            isEnabled = selectedVariant != null
            selectedVariant?.run {
                text =
                    if (product?.productDetails?.isGiftCard == true) getString(R.string.add_to_cart)
                    else if (quantity > 0) getString(R.string.add_to_cart)
                    else getString(R.string.add_to_waitlist)
            }
        }
        updateToolbarProductView(selectedVariant)
    }

    /**
     * Inflates a new custom view on every call and installs it as the action bar's view, and the
     * placeholder image is used while loading and on error.
     */
    private fun updateToolbarProductView(newVariant: CSVariant? = null) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowCustomEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowCustomEnabled(true)
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.toolbar_product_view, null)
            (activity as? AppCompatActivity)?.supportActionBar?.customView = view
            val imageView = view.findViewById<ImageView>(R.id.product_image)
            val nameTextView = view.findViewById<TextView>(R.id.product_name)
            val priceTextView = view.findViewById<CSTextView>(R.id.product_price)

            GlideApp.with(it)
                .load(product?.productDetails?.filename)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)

            nameTextView.text = product?.productDetails?.productName
            if (newVariant != null) {
                // The pattern's dollar sign is literal text, so a price of 12.5 is shown as
                // $12.50.
                priceTextView.text = DecimalFormat("$0.00").format(newVariant.price)
            } else {
                priceTextView.text = product?.price
            }
        }
    }

    /**
     * Recomputed on each read: the first inventory entry that matches the current selection, or
     * null.
     */
    private val selectedVariant: CSVariant?
        get() = product?.productDetails?.inventory?.firstOrNull { selectionCompleteForVariant(it) }

    /**
     * Callback from ProductVariantsFragment. The isAdded check keeps updateData from touching
     * views while the fragment is detached.
     */
    override fun variantSelected(color: String, size: String) {
        selectedColor = color
        selectedSize = size
        if (isAdded) updateData()
    }

    override fun isUpdating(updating: Boolean) {}

    /**
     * All comparisons ignore case. An exact colour and size match counts, and so does a colour
     * match when the product has no sizes, or a size match when it has no colours. Because the
     * checks use != false, a null flag or null product also counts as having none. For example,
     * colour red with hasNoSizes true matches a variant coloured Red whatever size was chosen.
     */
    private fun selectionCompleteForVariant(variant: CSVariant) = when {
        variant.color.equals(selectedColor, true) && variant.size.equals(
            selectedSize,
            true
        ) -> true
        variant.color.equals(selectedColor, true) && product?.productDetails?.hasNoSizes != false -> true
        product?.productDetails?.hasNoColors != false && variant.size.equals(
            selectedSize,
            true
        ) -> true
        else -> false
    }

    /**
     * A favorited product gets the selected, unstroked, round style; otherwise the button uses the
     * plain style, with one fixed colour applied to both its stroke and its text.
     */
    private fun updateFavoriteButton() {
        product?.run {
            if (FavoritesStore.getInstance().isProductFavorited(product!!.productDetails.productID)) {
                binding.favoriteButton.isSelected = true
                binding.favoriteButton.setText(R.string.in_my_favorites)
                binding.favoriteButton.update(
                    isStroked = false,
                    isSelected = true,
                    isRound = true
                )
            } else {
                binding.favoriteButton.isSelected = false
                binding.favoriteButton.setText(R.string.add_to_favorites)
                binding.favoriteButton.update(false, false, false, "#818181")
                binding.favoriteButton.setTextColor(Color.parseColor("#818181"))

            }
        }
    }
    /**
     * Reports this screen's location label to the variant picker interface; the same text is
     * passed to convertSourceToProductLocation and used as fromLocation for the guest sign-in
     * sheet.
     */
    override fun getVariantLocation(): String {
        return "pop clips"
    }

}
