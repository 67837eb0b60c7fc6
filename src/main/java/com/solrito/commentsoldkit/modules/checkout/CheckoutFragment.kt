/*
 * Runs the checkout screen of the bag flow. It renders each BagState from the shared BagViewModel
 * into a drop-ship cart list, an order summary and a slide-to-pay footer, and it starts whichever
 * payment flow the state asks for. Sliding the footer calls viewModel.checkout. The view model
 * then publishes one-shot events (Sezzle approval link, Klarna client secret, PayPal start flag,
 * errors), which render consumes with getContentIfNotHandled so each one is acted on once. Payment
 * outcomes return through an activity-result launcher for Sezzle, a Stripe PaymentLauncher for
 * Klarna and the Braintree DropInListener callbacks for PayPal, and each either hands the result
 * to the view model or resets the purchase state and the slider.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.braintreepayments.api.DropInClient
import com.braintreepayments.api.DropInListener
import com.braintreepayments.api.DropInRequest
import com.braintreepayments.api.DropInResult
import com.braintreepayments.api.PayPalCheckoutRequest
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSCart
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.databinding.FragmentCheckoutBinding
import com.solrito.commentsoldkit.modules.base.BaseFragment
import com.solrito.commentsoldkit.modules.checkout.adapter.dropship.DropShipAdapter
import com.solrito.commentsoldkit.modules.events.EmbraceEventMessages
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModelProvider
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.popclips.PopClipsActivity
import com.solrito.commentsoldkit.modules.popclips.PopClipsPlayerFragment
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import com.solrito.commentsoldkit.modules.stories.activities.StoriesActivity
import com.solrito.commentsoldkit.modules.stories.viewmodel.StoriesViewModelProvider
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.autoCleaned
import com.solrito.commentsoldkit.utils.doubleToPriceFormatString
import com.solrito.commentsoldkit.utils.getSerializable
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.setBrandColorStateList
import com.solrito.commentsoldkit.utils.show
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlockListener
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.Address
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import dagger.hilt.android.AndroidEntryPoint
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.Severity

/**
 * Hilt supplies the generated superclass. The fragment is also its own DropInListener, so
 * Braintree results arrive in onDropInSuccess and onDropInFailure below.
 */
@AndroidEntryPoint(BaseFragment::class)
class CheckoutFragment : Hilt_CheckoutFragment<FragmentCheckoutBinding, BagState, BagViewModel>(),
    DropInListener {

    /**
     * Makes render send the view-checkout analytics event once per visit. onResume clears it, so
     * coming back to the screen sends the event again on the next render that has a cart.
     */
    private var hasSentViewCheckoutEvent = false

    /**
     * The view model is scoped to the nav_bag navigation graph, so fragments that request it with
     * the same graph id share one instance and its cart state, including the coupon,
     * secondary-offer and post-checkout screens navigated to from here.
     */
    override val viewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    /**
     * The adapter gets the fragment's handlers as positional lambdas, so their order must match
     * the adapter's constructor. The guest flag is read once, when the adapter is built, not on
     * each submit.
     */
    private val dropShipAdapter: DropShipAdapter by autoCleaned {
        DropShipAdapter(
            { directions -> navigateToFragment(directions) },
            { order, image -> onDeleteClicked(order, image) },
            { productId, color, size -> navigateToProduct(productId, color, size) },
            { shipmentId, shipmentTitle -> navigateToShippingOptions(shipmentId, shipmentTitle) },
            { onClaimClicked() },
            viewModel.isGuestMode(),
            { deliveryInfoClicked(it) },
            { seelId, selected ->
                setGuaranteeSelected(seelId, selected)
            }
        )
    }

    /**
     * Set from the host activity's "coming_from" extra in initView and forced to POP_CLIPS when
     * the host is MainActivity. It is sent with the view-checkout event and, together with the
     * host type, selects the short layout.
     */
    private var source: CSTransitionSource = CSTransitionSource.UNKNOWN

    /**
     * getIntExtra returns -1 when the extra is absent, so after initView this holds -1 rather than
     * null when there is no replay.
     */
    private var replayId: Int? = null

    // stripe
    private var paymentLauncher: PaymentLauncher? = null

    // launches our Sezzle Checkout Activity and gets the ActivityResult back from it
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // There are no request codes
            val data: Intent? = result.data
            // On a successful result, the SEZZLE_REF_LINK extra finishes the checkout with that
            // reference. If the data or the extra is missing, the callback returns early and
            // nothing is reset.
            data?.getStringExtra("SEZZLE_REF_LINK")
                ?.let { reference -> viewModel.finishCheckoutSezzle(reference) } ?: return@registerForActivityResult
        } else {
            // the Sezzle checkout window was closed without success, so reset the purchase state
            viewModel.resetPurchaseInProcess()
            // Both purchase flags and the slider are cleared so the user can slide to pay again.
            viewModel.resetPaymentProcessing()
            binding.checkoutFooter.checkoutSlideToUnlock.reset()
        }
    }

    /**
     * Both payment clients are bound to this fragment and created once per fragment instance,
     * before any render can ask to launch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // for paypal
        dropInRequest = DropInRequest()
        // The client token comes from the view model's provider; the scheme string is read from
        // resources.
        dropInClient = DropInClient(this, viewModel.clientTokenProvider, getString(R.string.braintree_scheme))
        dropInClient.setListener(this)

        // for klarna
        if (viewModel.appConfig.isKlarnaEnabled) {
            // When Klarna is disabled, paymentLauncher stays null, and loadKlarnaRequest then logs
            // an error instead of confirming a payment.
            createPaymentLauncher()
        }

        // Closes the Embrace moment for the checkout event once the fragment is created.
        Embrace.getInstance().endMoment(EmbraceEventMessages.Checkout.event)
    }

    /**
     * Assigned in onCreate. Reading either property before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dropInClient: DropInClient
    private lateinit var dropInRequest: DropInRequest

    override fun onResume() {
        super.onResume()
        // Cleared here so the next render that has a cart reports the view-checkout event again.
        hasSentViewCheckoutEvent = false
        // While a purchase is in flight, the cart and payment method are not reloaded, so the
        // in-progress state is not replaced. The current state is rendered again instead. One-shot
        // events that were already consumed do not fire a second time.
        if (!viewModel.currentState.isPurchaseInProcess) {
            viewModel.loadCurrentPaymentMethod()
            viewModel.loadCart()
        } else {
            render(viewModel.currentState)
        }
    }

    /**
     * Runs the view setup: listeners, brand colors and source detection. A later
     * setOnClickListener on the same view replaces an earlier one, so the order of these calls
     * decides which handler stays.
     */
    override fun initView() {
        initDropShipShippingView()

        if (viewModel.isGuestMode()) {
            setupViewForGuestUser()
        } else {
            setupViewForLoggedInUser()
        }

        // In the MainActivity and PopClipsActivity hosts, checkout sits in a bottom sheet, so the
        // button dismisses it. Any other host goes back instead.
        binding.emptyCartStartShoppingButton.setOnClickListener {
            when (activity) {
                is MainActivity, is PopClipsActivity -> {
                    PopClipsPlayerFragment.dismissBottomSheet()
                }
                else -> {
                    activity?.onBackPressed()
                }
            }
        }

        // The source comes from the hosting activity's intent, not from fragment arguments.
        source = requireActivity().intent.getSerializable("coming_from", CSTransitionSource::class.java)
        replayId = requireActivity().intent.getIntExtra("LIVE_REPLAY_ID", -1)

        // A MainActivity host overrides whatever source the intent carried.
        if (activity is MainActivity)
            source = CSTransitionSource.POP_CLIPS

        binding.emptyCartIcon.drawable.setTint(viewModel.tintColor)
        binding.emptyCartStartShoppingButton.setBrandColorStateList(
            viewModel.tintColor,
            useSpotLight = true
        )

        // What the navigation icon does depends on the host: a dedicated CheckoutActivity
        // finishes, live sale and stories go back, and main or pop clips dismiss the sheet. Any
        // other host ignores the tap.
        binding.checkoutMaterialToolbar.apply {
            setNavigationOnClickListener {
                when(activity) {
                    is CheckoutActivity -> activity?.finish()
                    is LiveSaleActivity -> activity?.onBackPressed()
                    is StoriesActivity -> activity?.onBackPressed()
                    is MainActivity, is PopClipsActivity -> PopClipsPlayerFragment.dismissBottomSheet()
                }
            }
        }

        // Hosts that provide a live-sale or stories view model are told to update their bottom
        // sheet's maximum height while checkout is shown.
        when(val parent = activity){
            is LiveSaleViewModelProvider -> {
                parent.provideLiveSaleViewModel().updateBottomSheetDialogMaxHeight(true)
            }
            is StoriesViewModelProvider -> {
                parent.provideStoriesViewModel().updateBottomSheetDialogMaxHeight(true)
            }
        }

        binding.checkoutOrderSummaryInfoItem.apply {
            itemCheckoutSummaryGiftCardText.setTextColor(viewModel.tintColor)
            itemCheckoutSummaryGiftCardText.paint.isUnderlineText  = true
            itemCheckoutSummaryStoreCreditAmountText.paint.isUnderlineText  = true

            // Toggles store credit by reading the label: text containing "$" is taken as an offer
            // and applies credit, and any other text removes the applied credit.
            itemCheckoutSummaryStoreCreditText.setOnClickListener {
                if (itemCheckoutSummaryStoreCreditText.text.contains("$")){
                    viewModel.applyStoreCredit()
                }else{
                    viewModel.removeStoreCredit()
                }
            }

            // Uses the same toggle as the label, so either view can apply or remove store credit.
            itemCheckoutSummaryStoreCreditAmountText.setOnClickListener {
                if (itemCheckoutSummaryStoreCreditText.text.contains("$")){
                    viewModel.applyStoreCredit()
                }else{
                    viewModel.removeStoreCredit()
                }
            }
        }

        // When the slide completes, a pending slideError shows a dialog and resets the slider
        // instead of checking out. The slider is reset right away and again when the dialog's
        // button is pressed.
        binding.checkoutFooter.checkoutSlideToUnlock.setOnSlideToUnlockListener(object : CSSlideToUnlockListener {
            override fun onSlideFinished() {
                if (viewModel.slideError != null) {
                    showErrorDialog(getString(R.string.checkout_missing_error), viewModel.slideError,
                        positiveButtonCallback = {
                            binding.checkoutFooter.checkoutSlideToUnlock.reset()
                        }
                    )
                    binding.checkoutFooter.checkoutSlideToUnlock.reset()
                } else {
                    // isSecondaryOfferAdded can return true, false or null. Only true passes false
                    // to checkout; false and null both pass true.
                    if (viewModel.currentState.isSecondaryOfferAdded() == true) {
                        viewModel.checkout(false)
                    } else {
                        viewModel.checkout(true)
                    }
                }
            }
        })
    }

    /**
     * Attaches the adapter once. The gift-card click handler set here applies until
     * renderDropShipCart installs its own for the current cart.
     */
    private fun initDropShipShippingView() {
        binding.checkoutDropShipRecyclerView.apply {
            show()
            adapter = dropShipAdapter
        }

        binding.checkoutOrderSummaryInfoItem.itemCheckoutSummaryGiftCardText.setOnClickListener {
            if (viewModel.currentState.cart != null) {
                viewModel.freshpaintService.clickGiftCardCoupon()
                // Assumes the cart is a CSDropShipCart. A cart of any other CSCart type makes this
                // cast throw ClassCastException.
                val coupon = (viewModel.currentState.cart as CSDropShipCart).coupon

                navigateToFragment(
                    CheckoutFragmentDirections.checkoutFragmentToCouponCodeFragment(
                        coupon?.name
                    )
                )
            }
        }
    }

    // GUEST
    private fun setupViewForGuestUser() {
        // Since guest user, show login button
        binding.checkoutHaveAccountButton.apply {
            // Guests see a tinted sign-in button. Tapping it asks the view model for a sign-in
            // event, which render turns into a SignInSheetFragment.
            this.visibility = View.VISIBLE
            strokeColor = ColorStateList.valueOf(viewModel.tintColor)
            backgroundTintList = ColorStateList.valueOf(viewModel.tintColorAlpha)
            setOnClickListener { viewModel.setShowSignInSheet() }
        }
        binding.checkoutOrderSummaryInfoItem.apply {
            itemCheckoutSummaryGiftCardText.text = getString(R.string.shopping_cart_store_coupon)
            // Guests get no store credit rows at all.
            itemCheckoutSummaryStoreCreditAmountText.visibility = View.GONE
            itemCheckoutSummaryStoreCreditText.visibility = View.GONE
        }
    }

    // LOGGED IN
    private fun setupViewForLoggedInUser() {
        binding.checkoutOrderSummaryInfoItem.apply {
            itemCheckoutSummaryGiftCardText.text = getString(R.string.shopping_cart_gift_coupon)
            // Gives the logged-in amount text its own tap action. initView later sets another
            // listener on this same view, and the later one replaces this.
            itemCheckoutSummaryStoreCreditAmountText.setOnClickListener { viewModel.tapStoreCreditAmountText() }
        }
    }

    /**
     * When the Stripe configuration is missing, the error is only logged and paymentLauncher stays
     * null. When it succeeds, every confirm result is routed to onKlarnaPaymentResult.
     */
    private fun createPaymentLauncher() {
        try {
            val config = PaymentConfiguration.getInstance(requireContext())
            this.paymentLauncher = PaymentLauncher.create(
                this,
                config.publishableKey,
                config.stripeAccountId
            ) { onKlarnaPaymentResult(it) }
        } catch (e: Exception) {
            // this will happen if we initialize Klarna without setting our Stripe config
            Embrace.getInstance().logError(EmbraceLogMessages.MissingStripeConfigKlarna.message)
        }
    }

    /**
     * Handles the three Stripe outcomes. Completed finishes the checkout. Canceled, and any Failed
     * result that is not an "already succeeded" failure, shows a dialog and resets the slider at
     * once, while resetPurchaseInProcess waits until the user presses the dialog's positive
     * button.
     */
    private fun onKlarnaPaymentResult(paymentResult: PaymentResult) {
        if (paymentResult is PaymentResult.Completed) {
            viewModel.completeKlarnaCheckout()
        } else if (paymentResult is PaymentResult.Canceled) {
            showErrorDialog(
                getString(R.string.purchase_failed),
                getString(R.string.klarna_payment_cancelled),
                positiveButtonCallback = {
                    viewModel.resetPurchaseInProcess()
                }
            )
            binding.checkoutFooter.checkoutSlideToUnlock.reset()
        } else if (paymentResult is PaymentResult.Failed) {
            // A failure whose message contains "already succeeded" is treated as a completed
            // payment and finishes the checkout.
            if (paymentResult.throwable.localizedMessage?.contains("already succeeded") == true) {
                viewModel.completeKlarnaCheckout()
            } else {
                showErrorDialog(
                    getString(R.string.purchase_failed),
                    String.format(
                        getString(R.string.klarna_payment_error),
                        paymentResult.throwable.localizedMessage
                    ),
                    positiveButtonCallback = {
                        viewModel.resetPurchaseInProcess()
                    }
                )
                binding.checkoutFooter.checkoutSlideToUnlock.reset()
            }
        }
    }

    /**
     * The approval link goes to the Sezzle activity as an extra, and its result comes back through
     * resultLauncher above.
     */
    private fun openSezzleActivityForResult(approvalLink: String) {
        val intent = Intent(requireContext(), CheckoutSezzleActivity::class.java)
        intent.putExtra("SEZZLE_APPROVAL_LINK", approvalLink)
        resultLauncher.launch(intent)
    }

    /**
     * Applies a state in this order: progress, cart list, empty-cart visibility, one-shot events,
     * then fee rows. Events are read with getContentIfNotHandled, so rendering the same state
     * again, as onResume does mid-purchase, does not launch a payment twice. With no cart, only
     * the footer and scroll view are hidden.
     */
    override fun render(state: BagState) {
        showProgressBar(state.isLoading(), binding.checkoutCircularProgress)

        if (state.cart != null) {
            if (state.cart is CSDropShipCart && !state.isLoading()) {
                // Sezzle, PayPal and Klarna map to their names. Any other source shows the card's
                // "ending in" text, or null when there is no card.
                var paymentLabel = when (state.defaultPaymentSource) {
                    "SEZZLE" -> getString(R.string.sezzle)
                    "PAYPAL" -> getString(R.string.paypal)
                    "KLARNA" -> getString(R.string.klarna)
                    else -> state.card?.let {
                        getString(
                            R.string.ending_in,
                            it.brand,
                            it.lastFour
                        )
                    }
                }

                // The cart list is filled only when loading has finished. The trailing lambda
                // renders the order summary for the same cart. isShort is true in live-sale or
                // pop-clips hosts, or when the source is POP_CLIPS.
                dropShipAdapter.submitCart(
                    state.cart,
                    paymentLabel,
                    isOrderNotesEnabled = viewModel.appConfig.isOrderNotesEnabled,
                    orderNotes = state.orderNotes,
                    isShort = activity is LiveSaleActivity || activity is PopClipsActivity || source == CSTransitionSource.POP_CLIPS
                ) {
                    renderDropShipCart(state.cart)
                }
            }


            // An empty cart shows the empty view and hides both the footer and the scroll view.
            binding.emptyCheckoutView.isVisible = state.cart.isCartEmpty()
            binding.checkoutFooter.root.isGone = state.cart.isCartEmpty()
            binding.checkoutScrollView.isGone = state.cart.isCartEmpty()

            if (!hasSentViewCheckoutEvent) {
                // Reports whether a drop-ship cart currently offers a gift-with-purchase item.
                val isDropShipWithGWPItem = state.cart is CSDropShipCart && state.cart.giftWithPurchaseItem != null
                viewModel.viewCheckoutEvent(source, isDropShipWithGWPItem, replayId)
                hasSentViewCheckoutEvent = true
            }

            // A consumed error shows a dialog, is logged to Embrace at ERROR severity and resets
            // the slider. The purchase state is reset only when the dialog's button is pressed.
            val error = state.error?.getContentIfNotHandled()
            if (error != null) {
                showErrorDialog(getString(R.string.checkout_error), error,
                    positiveButtonCallback = {
                        viewModel.resetPurchaseInProcess()
                    }
                )
                binding.checkoutFooter.checkoutSlideToUnlock.reset()
                binding.checkoutFooter.checkoutSlideToUnlock.reset()

                Embrace.getInstance().logMessage(EmbraceLogMessages.CheckoutError(error).message, Severity.ERROR)
            }

            // Each payment event is consumed once. A Sezzle link opens the Sezzle activity, and a
            // Klarna secret starts confirmation.
            val approvalLink = state.sezzleApprovalLink?.getContentIfNotHandled()?.link
            approvalLink?.let { openSezzleActivityForResult(approvalLink) }

            val klarnaSecret = state.klarnaToken?.getContentIfNotHandled()
            klarnaSecret?.let { loadKlarnaRequest(it) }

            val startPayPal = state.startPaypalWindow?.getContentIfNotHandled()
            // PayPal starts only when the event holds true. Null or false does nothing.
            if (startPayPal != null && startPayPal) {
                loadPayPalRequest(state.cart)
            }

            val secondaryOfferResponse = state.secondaryOfferResponse

            // Only checks hasBeenHandled and does not consume the event, so navigation is
            // attempted on every render while the event stays unhandled.
            secondaryOfferResponse?.let {
                if (!secondaryOfferResponse.hasBeenHandled()) {
                    navigateToFragment(CheckoutFragmentDirections.checkoutFragmentToSecondaryOfferFragment())
                }
            }

            // completedSummary is not an event wrapper, so any non-null summary navigates to the
            // post-checkout screen on each render that carries it.
            state.completedSummary?.let { navigateToFragment(CheckoutFragmentDirections.checkoutFragmentToPostCheckoutFragment()) }

            val shouldShow = state.shouldShowSignInSheet?.getContentIfNotHandled()

            if (shouldShow == true) {
                showSignInSheetFragment()
            }

            // The pair's first value says a buy request was sent. Its second value goes to
            // addFreeGiftEvent along with a consumed gift product. The cart is reloaded only while
            // the fragment is visible.
            val sentRequest = state.sentBuyRequest?.getContentIfNotHandled()
            if (sentRequest?.first == true) {
                state.gwpProduct?.getContentIfNotHandled()?.let { gwpProduct ->
                    viewModel.addFreeGiftEvent((gwpProduct), sentRequest.second)
                }
                if (this.isVisible)
                    viewModel.loadCart()
            }

            // An empty fee list hides the fee row. A selected fee writes its label and price. When
            // no fee is selected, the row is hidden. For example, with fees [A unselected, B
            // selected], A changes nothing because a selection exists, and B's label and price are
            // shown. If several fees are selected, the last one written wins.
            if ( state.cart is CSDropShipCart){
                val data = state.cart.purchaseProtectionFees
                if (data != null) {
                    if (data.isEmpty()) {
                        binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.visibility = View.GONE
                        binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.visibility = View.GONE
                    }
                    data.forEach {
                            if (data.isNotEmpty() && it.isSelected){
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.text = it.label
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.text = it.priceLabel
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.visibility = View.VISIBLE
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.visibility = View.VISIBLE
                            }else if (data.none { it.isSelected }){
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.visibility = View.GONE
                                binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.visibility = View.GONE
                        }
                    }
                }
            }

            // A null result skips this block. When it is true, the user has not chosen local
            // pickup, the country is "US" and the cart has fees, the price shown is the last
            // selected fee's, or the first fee's if none is selected. For example, with fees [A
            // unselected, B unselected], A's price label is shown. Only the amount text changes
            // here, not the label.
            if (state.isDeliveryGuaranteeSelected() != null) {
                if (state.isDeliveryGuaranteeSelected() == true && !state.cart.isLocalPickupSelectedByUser()) {
                    if (state.cart.countryCode == "US" && state.cart is CSDropShipCart) {
                        val deliveryGuaranteeList = state.cart.purchaseProtectionFees
                        if (!deliveryGuaranteeList.isNullOrEmpty()) {
                            val priceLabel = (deliveryGuaranteeList?.lastOrNull { it.isSelected } ?: deliveryGuaranteeList?.get(0))?.priceLabel
                            binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.text = priceLabel
                            binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.visibility = View.VISIBLE
                            binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.visibility = View.VISIBLE
                        }
                    }
                }else if (state.cart.isLocalPickupSelectedByUser() || (state.cart as? CSDropShipCart)?.purchaseProtectionFees.orEmpty().none { it.isSelected }){
                        binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryGuaranteeText.visibility = View.GONE
                        binding.checkoutOrderSummaryInfoItem.itemCheckoutDeliveryAmountText.visibility = View.GONE
                }
                // When local pickup is not selected, the cart is submitted again with the same
                // arguments as above, which re-renders the summary.
                if (state.cart is CSDropShipCart && !state.cart.isLocalPickupSelected) {
                    var paymentLabel = when (state.defaultPaymentSource) {
                        "SEZZLE" -> getString(R.string.sezzle)
                        "PAYPAL" -> getString(R.string.paypal)
                        "KLARNA" -> getString(R.string.klarna)
                        else -> state.card?.let {
                            getString(
                                R.string.ending_in,
                                it.brand,
                                it.lastFour
                            )
                        }
                    }

                    dropShipAdapter.submitCart(
                        state.cart,
                        paymentLabel,
                        isOrderNotesEnabled = viewModel.appConfig.isOrderNotesEnabled,
                        orderNotes = state.orderNotes,
                        isShort = activity is LiveSaleActivity || activity is PopClipsActivity || source == CSTransitionSource.POP_CLIPS
                    ) {
                        renderDropShipCart(state.cart)
                    }
                }
            }
        } else {
            // Without a cart, the footer and scroll view are hidden, and the empty view keeps its
            // previous visibility.
            binding.checkoutFooter.root.hide()
            binding.checkoutScrollView.hide()
        }
    }
    /**
     * Redraws the order summary when the formatted total differs from the text the footer already
     * shows. When they match, only the shipping amount is refreshed.
     */
    private fun renderDropShipCart(cart: CSDropShipCart) {
        // only re-render the summary if the total changes
        val amountText = cart.finalAmount.doubleToPriceFormatString()
        if (binding.checkoutFooter.totalTextView.text != amountText) {
            binding.checkoutOrderSummaryInfoItem.apply {
                // Replaces the gift-card handler from initDropShipShippingView with one that
                // captures this cart's coupon.
                itemCheckoutSummaryGiftCardText.setOnClickListener {
                    viewModel.freshpaintService.clickGiftCardCoupon()

                    if (viewModel.currentState.cart != null) {
                        val coupon = cart.coupon
                        navigateToFragment(
                            CheckoutFragmentDirections.checkoutFragmentToCouponCodeFragment(
                                coupon?.name
                            )
                        )
                    }
                }

                // In the short layout, the subtotal label reads as the title followed by the
                // shipment count in parentheses. The count is bold, underlined and tinted, and
                // both subtotal views open the shopping cart when tapped.
                if (activity is LiveSaleActivity || activity is PopClipsActivity || source == CSTransitionSource.POP_CLIPS) {
                    itemCheckoutSummarySubtotalText.text = SpannableStringBuilder(cart.subtotal.title).apply {

                        append(" (")

                        val uspan = UnderlineSpan()

                        // All three spans start at the same offset, taken before the count is
                        // appended, and end at the length after it, so they cover only the count.
                        // For example, "Subtotal" plus " (" is 10 characters and "2 shipments"
                        // ends at 21, so the spans cover 10 to 21. Because the end is exclusive,
                        // the ")" appended afterwards stays plain.
                        val ufrom = length
                        val sspan = StyleSpan(Typeface.BOLD)
                        val csfrom = length
                        val csspan = ForegroundColorSpan(viewModel.tintColor)
                        val cfrom = length

                        // Picks the plural form from the shipment count and formats that count
                        // into the string.
                        append(resources.getQuantityString(R.plurals.shipment, cart.shipments.size, cart.shipments.size))

                        setSpan(csspan, cfrom, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(sspan, csfrom, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(uspan, ufrom, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                        append(")")
                    }

                    val subTotalClickListener = { _: View->
                        navigateToFragment(CheckoutFragmentDirections.checkoutFragmentToShoppingCartFragment())
                    }
                    itemCheckoutSummarySubtotalText.setOnClickListener (subTotalClickListener)
                    itemCheckoutSummarySubtotalAmountText.setOnClickListener (subTotalClickListener)
                }

                itemCheckoutSummarySubtotalAmountText.text = cart.subtotal.amountLabel

                itemCheckoutSummaryTaxAmountText.text = cart.tax.amountLabel

                // Purchase protection fee
                if ( cart.purchaseProtectionFees != null){
                    // Follows the same fee-row rules as render: an empty list hides the row, a
                    // selected fee shows its label and price, and when none is selected the row is
                    // hidden.
                    if (cart.purchaseProtectionFees.isEmpty()){
                        itemCheckoutDeliveryGuaranteeText.visibility = View.GONE
                        itemCheckoutDeliveryAmountText.visibility = View.GONE
                    }
                    cart.purchaseProtectionFees.forEach {
                        if (cart.purchaseProtectionFees.isNotEmpty() && it.isSelected){
                            itemCheckoutDeliveryGuaranteeText.text = it.label
                            itemCheckoutDeliveryAmountText.text = it.priceLabel
                            itemCheckoutDeliveryGuaranteeText.visibility = View.VISIBLE
                            itemCheckoutDeliveryAmountText.visibility = View.VISIBLE
                        }else if (cart.purchaseProtectionFees.none { it.isSelected }){
                            itemCheckoutDeliveryGuaranteeText.visibility = View.GONE
                            itemCheckoutDeliveryAmountText.visibility = View.GONE
                        }
                    }
                }

                val couponText = itemCheckoutSummaryGiftCardText
                // A positive discount shows the "applied" wording with the coupon name and its
                // label. A zero or negative discount shows the formatted discount but keeps the
                // label text. With no coupon, the guest or gift wording and a zero price are
                // restored.
                cart.coupon?.let { coupon ->
                    if (coupon.discount > 0) {
                        couponText.text =
                            getString(R.string.shopping_cart_gift_coupon_applied, coupon.name)
                        itemCheckoutSummaryGiftCardAmountText.text = coupon.label
                    } else {
                        itemCheckoutSummaryGiftCardAmountText.text =
                            cart.coupon!!.discount.doubleToPriceFormatString()
                    }
                } ?: run {
                    couponText.text = getString(if (viewModel.isGuestMode()) R.string.shopping_cart_store_coupon else R.string.shopping_cart_gift_coupon)
                    itemCheckoutSummaryGiftCardAmountText.setText(R.string.zero_price)
                }

                // Credit already applied takes priority. After that comes an offer of the
                // customer's available credit, and when neither has a positive amount and a label,
                // both texts are cleared. For example, with applied amount 0 and customer credit
                // 10 with a label, the offer text and its action message are shown.
                val appliedStoreCredit = cart.storeCreditApplied
                if (appliedStoreCredit != null && appliedStoreCredit.amount > 0 && appliedStoreCredit.amountLabel != null) {
                    itemCheckoutSummaryStoreCreditText.text = getString(R.string.shopping_cart_store_credit)
                    itemCheckoutSummaryStoreCreditAmountText.text = appliedStoreCredit.amountLabel
                } else if (cart.customer.storeCredit != null &&
                    cart.customer.storeCredit.amount > 0 &&
                    cart.customer.storeCredit.amountLabel != null) {
                    itemCheckoutSummaryStoreCreditText.text = getString(R.string.shopping_cart_store_credit_value,
                        cart.customer.storeCredit.amountLabel)
                    itemCheckoutSummaryStoreCreditAmountText.text = cart.customer.storeCredit.actionMessage
                } else {
                    itemCheckoutSummaryStoreCreditText.text = ""
                    itemCheckoutSummaryStoreCreditAmountText.text = ""
                }
                // Each row is hidden when its text is empty, so the cleared branch above hides
                // both views.
                itemCheckoutSummaryStoreCreditText.isGone = itemCheckoutSummaryStoreCreditText.text.isEmpty()
                itemCheckoutSummaryStoreCreditAmountText.isGone = itemCheckoutSummaryStoreCreditAmountText.text.isEmpty()

                itemCheckoutSummaryCheckoutMessage.text = cart.checkoutMessage
                itemCheckoutSummaryCheckoutMessage.isGone = cart.checkoutMessage.isNullOrEmpty()

            }

            // The footer total is written last. The next call compares against this text to decide
            // whether to redraw.
            val totalText = cart.finalAmount.doubleToPriceFormatString()
            binding.checkoutFooter.totalTextView.text = totalText
        }

        binding.checkoutOrderSummaryInfoItem.apply {
            // Shipping is updated outside the total check, so it refreshes even when the total is
            // unchanged.
            itemCheckoutSummaryShippingAmountText.text = cart.shippingTotal.amountLabel
        }
    }
    /**
     * Does nothing without a cart. If the view model completes a zero-amount payment itself, no
     * Stripe confirmation is made. Billing details carry only the country and email.
     */
    private fun loadKlarnaRequest(klarnaSecret: String) {
        (viewModel.currentState.cart)?.let { cart ->

            if (viewModel.completeKlarnaZeroPayment()) {
                return
            }

            val email = cart.email

            val billingDetails = PaymentMethod.BillingDetails(
                Address.Builder()
                    .setCountry(cart.countryCode)
                    .build(),
                email
            )

            if (cart.customerName.contains(" ") && cart.customerName.length >= 4) {
                val shippingDetails = ConfirmPaymentIntentParams.Shipping(
                    address = Address.Builder()
                        .setLine1(
                            if (cart.address?.lineOne.orEmpty()
                                    .isNotBlank()
                            ) cart.address?.lineOne else cart.address?.street
                        )
                        .setLine2(cart.address?.lineTwo)
                        .setCity(cart.address?.city)
                        .setState(cart.address?.state)
                        .setPostalCode(cart.zip)
                        .setCountry(cart.countryCode)
                        .build(),
                    name = cart.customerName
                )

                // Omit shipping info when the only shipment is a local pickup
                val isDigitalCart = cart is CSDropShipCart && cart.shipments.size == 1 && cart.isLocalPickupSelected

                // The Klarna payment method is created and confirmed in one step against the
                // client secret from the state.
                val confirmParams = ConfirmPaymentIntentParams
                    .createWithPaymentMethodCreateParams(
                        paymentMethodCreateParams = PaymentMethodCreateParams.createKlarna(billingDetails),
                        clientSecret = klarnaSecret,
                        shipping = if (isDigitalCart) null else shippingDetails
                    )

                // The outcome arrives in onKlarnaPaymentResult. Without a launcher, only an error
                // is logged.
                paymentLauncher?.confirm(confirmParams) ?: Embrace.getInstance().logError("Attempting to launch Klarna without a payment launcher")
            } else {
                showNameError()
            }
        }
    }

    /**
     * Resets the slider at once, and resets the purchase state when the dialog's button is
     * pressed.
     */
    private fun showNameError() {
        showErrorDialog(getString(R.string.checkout_error), getString(R.string.purchase_name_required), positiveButtonCallback = { viewModel.resetPurchaseInProcess() })
        binding.checkoutFooter.checkoutSlideToUnlock.reset()
    }

    /**
     * The PayPal amount is the Double's toString, for example 25.5 becomes "25.5". A null cart or
     * amount launches nothing. The result arrives in onDropInSuccess or onDropInFailure.
     */
    private fun loadPayPalRequest(cart: CSCart?) {
        cart?.finalAmount?.toString()?.let { price ->
            dropInRequest.apply {
                payPalRequest = PayPalCheckoutRequest(price)
            }
            dropInClient.launchDropIn(dropInRequest);
        }
    }

    /** Adaptor actions **/

    internal fun onDeleteClicked(order: CSOrder, image: AppCompatImageView) {
        // Any item in the context menu deletes the order. Returning false reports the click as not
        // consumed.
        val popupMenu = PopupMenu(requireContext(), image)
        popupMenu.inflate(R.menu.menu_cart_context)
        popupMenu.setOnMenuItemClickListener {
            viewModel.deleteOrder(order)
            false
        }
        popupMenu.show()
    }

    /**
     * Acts only when the cart is drop-ship and has a gift-with-purchase item. Gifts with variants
     * open the selection screen, and others are added to the cart directly.
     */
    internal fun onClaimClicked() {
        (viewModel.currentState.cart as? CSDropShipCart)?.let { cart ->
            cart.giftWithPurchaseItem?.let { giftWithPurchaseItem ->
                if (giftWithPurchaseItem.hasVariants) {
                    navigateToFragment(
                        CheckoutFragmentDirections.checkoutFragmentToGiftWithPurchaseSelectionFragment(
                            giftWithPurchaseItem.productId
                        )
                    )
                } else {
                    viewModel.addGWPToCart(giftWithPurchaseItem)
                }
            }
        }
    }

    /**
     * Passes "Checkout" as the origin. The sheet is shown in the activity's fragment manager, and
     * nothing happens when the fragment is detached.
     */
    private fun showSignInSheetFragment() {
        val signInBottomSheetFragment = SignInSheetFragment()
        signInBottomSheetFragment.arguments = Bundle().apply {
            putString("fromLocation", "Checkout")
        }
        activity?.let {
            signInBottomSheetFragment.show(it.supportFragmentManager, "SignIn Sheet Fragment")
        }
    }

    /**
     * Opens the product only when the host is CheckoutActivity. In other hosts, product taps do
     * nothing.
     */
    internal fun navigateToProduct(productId: Int, color: String?, size: String?) {
        activity?.let {
            if (it is CheckoutActivity) {
                startActivity(ProductActivity.newInstance(it, productId.toString(), color, size, "Checkout"))
            }
        }
    }

    internal fun navigateToShippingOptions(shipmentId: Int, shipmentTitle: String) {

        // Passes the shipment's id and title to the shipping options screen.
        navigateToFragment(CheckoutFragmentDirections.openShippingOptionsFragment(shipmentId, shipmentTitle))
    }

    internal fun navigateToFragment(directions: NavDirections) {
        // All in-graph navigation from the adapter and summary goes through this nav controller.
        findNavController().navigate(directions)

    }

    override fun onDropInSuccess(dropInResult: DropInResult) {
        // A successful drop-in hands the nonce to the view model. When there is no nonce, nothing
        // happens.
        dropInResult.paymentMethodNonce?.string?.let { nonce ->
            viewModel.finishPayPalCheckout(nonce)
        }
    }

    override fun onDropInFailure(error: Exception) {
        // Shows the error's localized message. The slider resets at once, and the purchase state
        // resets when the dialog's button is pressed.
        showErrorDialog(getString(R.string.paypal_cancelled), error.localizedMessage, positiveButtonCallback = {
            viewModel.resetPurchaseInProcess()
        })
        binding.checkoutFooter.checkoutSlideToUnlock.reset()
    }

    /**
     * Inflated without attaching, since the fragment manager adds the returned root to the
     * container.
     */
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCheckoutBinding = FragmentCheckoutBinding.inflate(inflater, container, false)

    internal fun deliveryInfoClicked(url: String) {
        // Opens the delivery guarantee sheet for the URL the adapter supplies.
        findNavController().navigate(CheckoutFragmentDirections.actionCheckoutFragmentToDeliveryGuaranteeBottomSheetFragment(url))
    }
    internal fun setGuaranteeSelected(seelId: String, isSelected: Boolean) {
        // Note the argument order: the view model takes the flag first and the id second.
        viewModel.updateDeliveryGuarantee(isSelected, seelId)
    }


}
