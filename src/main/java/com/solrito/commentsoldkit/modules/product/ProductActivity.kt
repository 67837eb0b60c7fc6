/*
 * Shows a product detail screen: it reads a product id or slug, plus optional color, size, source
 * and list position, from the launching intent and asks ProductViewModel to load the product. From
 * then on the screen renders whatever the view model's LiveData publishes. onCreate wires the
 * views, setupListeners attaches click handlers and setupObservers binds each LiveData to the
 * pager, photo banner, fit-video fragment, variant messaging and add-to-cart area. A separate
 * ExoPlayerHelper plays the small PDP clip overlay and follows onStop, onResume and onDestroy.
 * Waitlist pre-authorization and deletion run inside one reusable bottom sheet, which also backs
 * provideNavigation.
 */
package com.solrito.commentsoldkit.modules.product

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ActivityProductBinding
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.modules.events.EmbraceEventMessages
import com.solrito.commentsoldkit.modules.livesale.utils.ExoPlayerHelper
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationProvider
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.modules.popclips.PopClipsActivity
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthBottomSheet
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthDeleteFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.capitalizeWords
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.show
import com.google.android.material.appbar.AppBarLayout
import dagger.hilt.android.AndroidEntryPoint
import io.embrace.android.embracesdk.Embrace
import kotlin.math.abs

/**
 * Hilt injects this activity's dependencies. It also implements three callbacks: navigation into
 * the waitlist sheet, access to the shared view model, and the product list for the tab adapter.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ProductActivity : Hilt_ProductActivity(), NavigationProvider,
    ProductViewModelProvider, ProductTabAdapter.TabsAdapterListener {

    /**
     * Factory helpers that build launch intents, using the extra keys that onCreate reads back.
     */
    companion object {

        /**
         * Intent extra key for the product slug. onCreate uses the slug only when no numeric
         * product id was passed.
         */
        const val PRODUCT_SLUG_KEY = "slug_key"

        /**
         * Builds an intent that opens one product by id. The id is stored as a String under
         * "PRODID" and parsed to an Int in onCreate, and null extras are simply left out. A
         * missing position later reads as 0.
         */
        @JvmStatic
        fun newInstance(
            context: Context?,
            prodId: String?,
            comingFrom: String,
            position: Int? = null
        ): Intent {
            val intent = Intent(context, ProductActivity::class.java)
            prodId?.let {intent.putExtra("PRODID", prodId)}
            intent.putExtra("coming_from", comingFrom)
            position?.let {intent.putExtra("position", it)}
            return intent
        }

        /**
         * Same as the id-only factory, but also carries a preset color and size. onCreate stores
         * these, and selectVariantFromCheckout applies them when the screen is opened from
         * checkout.
         */
        @JvmStatic
        fun newInstance(
            context: Context?,
            prodId: String?,
            color: String?,
            size: String?,
            comingFrom: String,
            position: Int? = null
        ): Intent {
            val intent = Intent(context, ProductActivity::class.java)
            prodId?.let {intent.putExtra("PRODID", prodId)}
            color?.let {intent.putExtra("PROD_COLOR", color)}
            size?.let {intent.putExtra("PROD_SIZE", size)}
            intent.putExtra("coming_from", comingFrom)
            position?.let {intent.putExtra("position", it)}
            return intent
        }

        /**
         * Returns the ProductViewModel scoped to the given activity, so callers that pass this
         * activity get the same instance the activity uses through viewModels().
         */
        @JvmStatic
        fun obtainViewModel(activity: FragmentActivity?): ProductViewModel {
            return ViewModelProvider(activity!!).get(ProductViewModel::class.java)
        }

        /**
         * Builds an intent that identifies the product by slug instead of id. onCreate loads it
         * only when no id extra is present and the slug is not blank.
         */
        fun newInstanceSlug(context: Context?, productSlug: String?, comingFrom: String) : Intent {
            val intent = Intent(context, ProductActivity::class.java)
            intent.putExtra("coming_from", comingFrom)
            productSlug?.let {intent.putExtra(PRODUCT_SLUG_KEY, it)}
            return intent
        }
    }

    /**
     * Holds the view binding set in onCreate. The binding getter below asserts non-null, so views
     * must not be touched before onCreate inflates them.
     */
    private var _binding: ActivityProductBinding? = null
    private val binding get() = _binding!!
    private var comingFrom: String? = null
    private var productsAdapter: ProductViewPagerAdapter? = null
    /**
     * The activity-scoped view model. Fragments reach the same instance through
     * provideProductViewModel or obtainViewModel.
     */
    internal val productViewModel: ProductViewModel by viewModels()
    /**
     * Preset color and size from the intent, empty when absent. They are only applied by
     * selectVariantFromCheckout.
     */
    private var productColor: String = ""
    private var productSize: String = ""
    /**
     * Built by the video observer whenever a media URL arrives. The videoState observer later
     * attaches it to, or removes it from, photo_container.
     */
    private var fitVideoFragment: VideoFragment? = null

    /**
     * Plays the PDP clip overlay. It stays null until setupClipView receives a clip with a video
     * URL, so every use goes through a null check.
     */
    var exoPlayerHelper: ExoPlayerHelper? = null
    /**
     * Clip viewing start time in milliseconds. endTime is stamped when the clip is closed or the
     * screen stops, and both are sent as a view event.
     */
    var startTime: Long = 0
    private var endTime: Long = 0

    /**
     * List position from the intent, defaulting to 0. It is passed with the view-product analytics
     * event in fillViews.
     */
    private var positionInList: Int? = null
    /**
     * The banner's current page callback. It is kept so fillViews can unregister it before
     * registering one for the next product.
     */
    private var bannerPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * A single sheet instance reused for both waitlist flows. showPreAuthBottomSheet checks
     * isAdded so the sheet is never shown twice at once.
     */
    val waitlistPreAuthSheet: WaitlistAuthBottomSheet = WaitlistAuthBottomSheet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Opening from checkout marks the transition source as CART, both in the global singleton
        // and in the view model's own singleton reference.
        comingFrom = intent.getStringExtra("coming_from")
        comingFrom?.let {
            if (it == "Checkout") {
                CSTransitionHolderSingleton.getInstance().source = CSTransitionSource.CART
                productViewModel.transitionSingleton.source = CSTransitionSource.CART
            }
        }

        // The id extra is a String parsed to Int. A missing id becomes 0, which sends loading to
        // the slug branch; when neither is present, nothing is requested here.
        val prodID = (intent.getStringExtra("PRODID"))?.toInt() ?: 0
        productColor = intent.getStringExtra("PROD_COLOR") ?: ""
        productSize = intent.getStringExtra("PROD_SIZE") ?: ""
        val productSlug: String? = intent.getStringExtra(ProductActivity.PRODUCT_SLUG_KEY)

        if (prodID != 0) {
            productViewModel.refreshProduct(prodID)
        } else if (!productSlug.isNullOrBlank()) {
            productViewModel.refreshProduct(productSlug)
        }

        // Without a "position" extra this reads 0.
        positionInList = intent.getIntExtra("position", 0)

        // toolbar setup
        setSupportActionBar(binding.productActivityToolbar)
        supportActionBar?.let {
            it.title = ""
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // A waitlist source swaps the cart button for a remove button. The share button's end
        // constraint is then re-pointed at the remove button so it sits beside it instead of the
        // hidden cart.
        if (productViewModel.transitionSource === CSTransitionSource.WAITLIST) {
            binding.removeButton.visibility = View.VISIBLE
            binding.cartMenuItem.visibility = View.GONE

            val layoutParams = binding.shareButton.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.endToStart = binding.removeButton.id
            binding.shareButton.layoutParams = layoutParams
        }

        // Records the photo position before the pager is built, so fillViews can restore the
        // featured image.
        productViewModel.updateLastKnownPhotoPosition()

        //we can set up the fragment pager adapter
        productsAdapter = ProductViewPagerAdapter(
            supportFragmentManager,
            mutableListOf()
        )
        // The adapter starts empty. The products observer fills it once the view model publishes
        // the loaded list.
        binding.productFragmentViewPager.apply {
            adapter = productsAdapter
            offscreenPageLimit = 0
        }

        // The tab strip is bound to the same pager and calls back into this activity through
        // getTabProducts.
        binding.productTabs.adapter = ProductTabAdapter(binding.productFragmentViewPager, this)
        binding.productFragmentViewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // Switching pages selects the product at that index. It then clears variant, size
                // and color so the previous product's choices don't carry over to the new one.
                override fun onPageSelected(position: Int) {
                    productViewModel.updateLastKnownPhotoPosition()
                    productViewModel.updateSelectedProduct(position)
                    productViewModel.updateSelectedVariant(null)
                    productViewModel.updateSelectedSize("")
                    productViewModel.updateSelectedColor("")
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        // Forwards the video control menu's mute and play toggles to the view model, which
        // publishes isMuted and videoState back to the observers below.
        binding.videoControlMenu.setVideoControlMenuListener(object :
            VideoControlMenu.VideoControlMenuListener {
            override fun mutePressed(isMuted: Boolean) {
                productViewModel.setIsVideoMutedLiveData(isMuted)
            }

            override fun playbackPressed(isPlaying: Boolean) {
                if (isPlaying) {
                    productViewModel.startVideo()
                } else {
                    productViewModel.stopVideo()
                }
            }
        })

        // Reports whether the app bar has scrolled past the toolbar and STL area. For example, an
        // offset of -300 with getAppBarOffset() returning 270 gives 30 > 0, so it reports true.
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset -> productViewModel.appBarScrollingUp(abs(verticalOffset) - getAppBarOffset() > 0) }

        // The favorite button is only shown and wired when the app config enables favorites;
        // otherwise it keeps its layout default.
        if (productViewModel.settingsManager.appConfig.isFavoritesEnabled) {
            binding.favoriteButton.show()
            binding.favoriteButton.setOnClickListener {
                productViewModel.handleFavoriteButtonClick()
            }
        }

        // Ends the Embrace timing moment for product detail load once the screen is set up.
        // Listeners and observers are attached only after the binding and pager exist.
        Embrace.getInstance().endMoment(EmbraceEventMessages.ProductDetailLoad.event)
        setupListeners()
        setupObservers()
    }

    /**
     * If the clip is playing when the screen stops, it is paused and a view event with this start
     * and end time is sent. A clip that is already paused sends nothing here.
     */
    override fun onStop() {
        super.onStop()
        exoPlayerHelper?.let {
            if (it.isPlaying()) {
                exoPlayerHelper?.pausePlayer()

                // Pop Clip Video Stop Time
                endTime = System.currentTimeMillis()
                productViewModel.sendViewPopClipEvent(endTime, startTime)
            }
        }
    }

    /**
     * Releases the clip player before the activity is torn down; with no clip loaded this does
     * nothing.
     */
    override fun onDestroy() {
        exoPlayerHelper?.releasePlayer()
        super.onDestroy()
    }

    /**
     * Sets a result for the caller, runs the default back handling, clears any fragments still on
     * the back stack if the activity survived that, and then finishes.
     */
    override fun onBackPressed() {
        // we come from a pushed product, so report that through the result code
        if (productViewModel.transitionSource === CSTransitionSource.PUSH) {
            // Result code 10 with an empty intent is what the caller receives when this screen was
            // opened from a push.
            setResult(10, Intent())
        }
        super.onBackPressed()
        if (!isFinishing && !isDestroyed) {
            // Pops every entry, including the video fragment, so nothing is left stacked over the
            // photo banner.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
        finish()
    }

    /**
     * Sends the view-product event only when a product is present; a null product is ignored.
     */
    private fun sendViewProductEvent(product: CSProduct?, type: String, position: Int? = 0) {
        product?.let {
            productViewModel.sendViewProductEvent(product, type, position)
        }
    }

    private fun setupListeners() {
        // Remove button shown for waitlist items. It opens the delete confirmation inside the
        // shared sheet at normal height without a toolbar, and only when the selected product has
        // a name.
        binding.removeButton.setOnClickListener {
            if (!isFinishing && !isDestroyed) {
                productViewModel.selectedCSProduct?.productName?.let {
                    val deleteWaitlistItem = WaitlistAuthDeleteFragment.newInstance(productViewModel.preferencesWaitlistID, it,
                        WaitlistDeleteListener(this))
                    showPreAuthBottomSheet(deleteWaitlistItem, false, false)
                }
            }
        }
        // Guest users get the sign-in sheet instead of any add action, but only when the selected
        // product has qty 0.
        binding.addItemButton.setOnClickListener {
            if (productViewModel.dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")) {
                val selectedProduct = productViewModel.selectedCSProduct
                if (selectedProduct != null && selectedProduct.qty == 0) {
                    showSignInBottomSheet()
                    return@setOnClickListener
                }
            }
            // With a waitlist source and waitlist auth enabled, the button opens the
            // pre-authorization form full height with a toolbar. The stored WAITLIST_ID defaults
            // to 0 when absent; any other case sends a plain add-product event.
            if (productViewModel.transitionSource === CSTransitionSource.WAITLIST &&
                productViewModel.settingsManager.appConfig.isWaitlistAuthEnabled
            ) {
                val waitlistID = productViewModel.dataStorage
                                    .getInt("WAITLIST_ID", 0)
                val waitlistActionTitle = getString(R.string.preauthorize_payment)
                val waitlistSignUpSheet = WaitlistAuthFragment.newInstance(waitlistID, waitlistActionTitle,
                                            WaitlistCloseListener(this))
                showPreAuthBottomSheet(waitlistSignUpSheet, true, true)
            } else {
                productViewModel.selectedCSProduct?.let {
                    productViewModel.addProductEvent(it, comingFrom)
                }
            }
        }

        // Both the product and its sharing data must exist. The shared text is the message and URL
        // joined by one space, and sharing.display becomes the chooser title.
        binding.shareButton.setOnClickListener {
            // share the product info
            val currentProduct = productViewModel.selectedCSProduct ?: return@setOnClickListener
            val sharing = currentProduct.sharing ?: return@setOnClickListener

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "${sharing.shareMessage} ${sharing.shareUrl}")
            startActivity(Intent.createChooser(sharingIntent, sharing.display))
        }

        // Users who may not check out get the sign-in sheet. Otherwise the Embrace checkout moment
        // starts before navigating.
        binding.cartMenuItem.setOnClickListener {
            if (productViewModel.settingsManager.allowCheckout()) {
                Embrace.getInstance().startMoment(EmbraceEventMessages.Checkout.event)
                // if we came from the checkout screen, just go back
                if (comingFrom == "Checkout") {
                    finish()
                } else {
                    // Marks the singleton source as FEED, then launches checkout with request code
                    // 2 and PRODUCT as its serialized "coming_from" value.
                    CSTransitionHolderSingleton.getInstance().source = CSTransitionSource.FEED

                    val intent = Intent(applicationContext, CheckoutActivity::class.java)
                    val b = Bundle()
                    b.putSerializable("coming_from", CSTransitionSource.PRODUCT)
                    intent.putExtras(b)
                    startActivityForResult(intent, 2)
                }
            } else {
                showSignInBottomSheet()
            }
        }

        // Pop Clip close button
        binding.productClipView.clipCloseButton.setOnClickListener {
            exoPlayerHelper?.pausePlayer()
            binding.productClipView.clipView.visibility = View.GONE
            // clear the touch listener
            binding.overallView.setOnTouchListener(null)

            productViewModel.sendClosePopClipEvent()
            // Close the clip view - End timer here
            endTime = System.currentTimeMillis()
            productViewModel.sendViewPopClipEvent(endTime, startTime)
        }

        // Pop Clip size button
        binding.productClipView.clipSizeButton.setOnClickListener {
            // Resizing goes through toggleClipViewSize, which also handles auto volume and the
            // resize analytics.
            toggleClipViewSize()
            // clear the touch listener
            binding.overallView.setOnTouchListener(null)
        }

        // Pop Clip volume button
        binding.productClipView.clipVolumeButton.setOnClickListener {
            // clear the touch listener
            binding.overallView.setOnTouchListener(null)
            // A selected volume button means sound is on: a muted player is unmuted and the button
            // selected, while any other state, including no player at all, mutes and deselects.
            if (exoPlayerHelper != null && exoPlayerHelper!!.isMuted()) {
                binding.productClipView.clipVolumeButton.isSelected = true
                exoPlayerHelper?.unmutePlayer()
                productViewModel.sendMutePopClipEvent(false)
            } else {
                binding.productClipView.clipVolumeButton.isSelected = false
                exoPlayerHelper?.mutePlayer()
                productViewModel.sendMutePopClipEvent(true)
            }
        }

        // Tapping the clip opens PopClipsActivity with the current clip as the starting item, but
        // only when clip navigation is enabled. It does nothing while no clip has been published.
        if (productViewModel.settingsManager.appConfig.isPdpClipNavigationEnabled) {
            //clip view on click - Navigate to pop clip module with starting clip loaded
            binding.productClipView.clipView.setOnClickListener {
                val pcMedia = productViewModel.pdpPopClip.value ?: return@setOnClickListener
                val intent = Intent(applicationContext, PopClipsActivity::class.java)
                intent.putExtra("popclip", pcMedia)
                startActivity(intent)
            }
        }

    }

    /**
     * Player callbacks for the PDP clip. Every transition into the ready state posts a
     * PdpClipRunnable on the clip view after the view model's pdpClipDelay; errors are only
     * logged.
     */
    private val listener = object : ExoPlayerHelper.ExoPlayerHelperListener {
        override fun onPlayerStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    binding.productClipView.clipView.postDelayed(
                        PdpClipRunnable(this@ProductActivity),
                        productViewModel.pdpClipDelay
                    )
                }
            }
        }

        override fun onPlayerError(errorString: String) {
            Embrace.getInstance().logError("Error playing PDP clip: $errorString")
        }

        override fun onPlayerProgress(playerTime: PlayerTime) {
        }
    }

    private fun setupObservers() {
        // Only a non-empty list is handled. The first product's clip identifier, when present,
        // asks the view model for the clip, and the whole list is added to the pager adapter.
        productViewModel.products.observe(this) { products ->
            if(!products.isNullOrEmpty()){
                products.firstOrNull()?.let {
                    // Get PDP Clip
                    it.popClipMetadataIdentifier?.apply {
                        productViewModel.getPdpClipUrl(this)
                    }
                }

                productsAdapter?.let {
                    it.addProducts(products)
                    it.notifyDataSetChanged()
                }

                // A first product with an STL title shows the shop-the-look tag; without one the
                // featured live tag is shown.
                binding.videoControlMenu.apply {
                    products.firstOrNull()?.stlTitle?.let {
                        showShopTheLookTag(it)
                    } ?: showFeaturedLiveTag()
                }
            }
        }

        // Clip setup happens only when the settings allow the PDP clip and a source is known. A
        // checkout source leaves the clip unset.
        productViewModel.pdpPopClip.observe(this) { data ->
            // Setup PDP PopClip
            if(productViewModel.settingsManager.showPDPClip()){
                comingFrom?.let {
                    when(it){
                      "Checkout" -> {
                          return@observe
                      }
                      else -> {
                          setupClipView(data!!)
                      }
                    }
                }
            }
        }

        // Shows the sign-in sheet on request, unless the activity is already going away.
        productViewModel.showGuestSignIn.observe(this) { shouldShowGuestSignIn ->
            if (shouldShowGuestSignIn!! && !isFinishing && !isDestroyed) {
                showSignInBottomSheet()
            }
        }

        // The pair carries the media (first) and whether it is a shop-the-look video (second).
        // When second is null, only a null media forces the photo banner back on.
        productViewModel.videoAndIsSTLLiveData.observe(this) { pair ->
            if (isFinishing || isDestroyed) {
                return@observe
            }

            pair?.apply {
                second?.let {
                    val mediaURL = first?.mediaURL
                    val isHlsVideo = first?.isHLSVideo() ?: false
                    val isSTL = it
                    val isAutoPlaySTLVideo =
                        productViewModel.settingsManager.appConfig.isAutoplaySTLVideos
                    val isAutoPlayFitVideo =
                        productViewModel.settingsManager.appConfig.isAutoplayFitVideos

                    // The control menu shows only when there is a media URL, and a fresh
                    // VideoFragment is built for it each time.
                    binding.videoControlMenu.visibility = if (mediaURL != null) View.VISIBLE else View.GONE

                    if (binding.videoControlMenu.visibility == View.VISIBLE) {
                        fitVideoFragment = VideoFragment.newInstance(mediaURL, isHlsVideo)
                    }

                    mediaURL?.let {
                        // Autoplay is chosen per type. An STL video with STL autoplay on, or a
                        // non-STL video with fit autoplay on, hides the banner and starts the
                        // video; for example, isSTL true with STL autoplay off keeps the banner
                        // visible.
                        binding.productBannerViewpager.visibility = if ((isSTL && isAutoPlaySTLVideo) ||
                            (!isSTL && isAutoPlayFitVideo)
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                        if (binding.productBannerViewpager.visibility == View.GONE) {
                            binding.videoControlMenu.setPlaying(true)
                            productViewModel.startVideo()
                        }
                    }

                    // Product tabs are shown only for shop-the-look videos.
                    binding.productTabs.visibility = if (isSTL) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } ?: run {
                    if (first == null) {
                        binding.productBannerViewpager.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Moves between photo and video layouts. It returns early while the activity is going
        // away, or when there is neither a video fragment nor a state.
        productViewModel.videoState.observe(this) { videoState ->
            if (isFinishing || isDestroyed || (fitVideoFragment == null && videoState == null)) {
                return@observe
            }

            when (videoState) {
                ProductViewModel.FitVideoState.PREPARING -> {
                    // Preparing attaches the video fragment over the photo container on the back
                    // stack, expands the app bar for video and hides the banner and add bar. If
                    // the fragment is already added, the back stack is cleared instead.
                    if (!fitVideoFragment!!.isAdded) {
                        supportFragmentManager.beginTransaction().replace(R.id.photo_container, fitVideoFragment!!).addToBackStack(null)
                            .commitAllowingStateLoss()
                        adjustAppBarForVideo()
                        binding.productBannerViewpager.hide()
                        binding.addItemBottomLayout.hide()
                    } else {
                        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                }
                ProductViewModel.FitVideoState.STOPPED -> {
                    // Stopping sizes the app bar back to the current photo ratio, hides the
                    // player, clears the back stack, resets the play toggle and brings back the
                    // banner and add bar.
                    adjustAppBarForPhoto(productViewModel.firstPhotoAspectRatio.value)

                    fitVideoFragment!!.hidePlayerView()
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                    binding.videoControlMenu.setPlaying(false)
                    binding.productBannerViewpager.show()
                    binding.addItemBottomLayout.show()
                }
                else -> {}
            }
        }

        // Each newly selected product refills the views. From checkout, the preset color and size
        // are applied on top.
        productViewModel.selectedProduct.observe(this) { selectedProduct ->
            selectedProduct?.let { fillViews(it) }
            if (comingFrom == "Checkout") {
                // we came from checkout and want to select a preset variant
                selectVariantFromCheckout()
            }
        }

        // The triple holds selected color, selected size and current product. A product with
        // exactly one color or exactly one size has that value filled in automatically before a
        // variant is looked up.
        productViewModel.selectedColorSelectedSizeAndCurrentProduct.observe(this) { colorSelectedSizeAndCurrentProduct ->
            colorSelectedSizeAndCurrentProduct.third?.apply {
                val currentProduct = this
                var selectedColor = colorSelectedSizeAndCurrentProduct.first ?: ""
                var selectedSize = colorSelectedSizeAndCurrentProduct.second ?: ""

                //If the product has only one color, it is selected
                if (colorCount == 1) {
                    selectedColor = allColors.firstOrNull() ?: ""
                }

                //If the product has only one size, it is selected
                if (sizeCount == 1) {
                    selectedSize = allSizes.firstOrNull() ?: ""
                }

                // Takes the last inventory entry that matches the selection. With no match the
                // selected variant stays as it was, but the add section is still refreshed, which
                // disables the button.
                val matchingVariant: CSVariant? = inventory.lastOrNull {
                    it.selectionCompleteForVariant(
                        selectedColor,
                        selectedSize,
                        currentProduct
                    )
                }
                matchingVariant?.let {
                    productViewModel.updateSelectedVariant(it)
                }
                updateAddProductSection(matchingVariant, selectedSize, selectedColor)
            }
        }

        // While inventory is updating, the update message replaces the variant info and price.
        productViewModel.updatingInventory.observe(this) { updating ->
            binding.variantInfo.visibility = if (updating) View.GONE else View.VISIBLE
            binding.variantPrice.visibility = if (updating) View.GONE else View.VISIBLE
            binding.variantUpdateMessage.visibility = if (updating) View.VISIBLE else View.GONE
        }

        // The progress bar is visible exactly while controls are disabled.
        productViewModel.controlsEnabled.observe(this) { enabled ->
            enabled?.apply {
                binding.progressBar.visibility = if (this) View.GONE else View.VISIBLE
            }
        }

        productViewModel.toastMessage.observe(this) { msg ->
            msg?.apply {
                Toast.makeText(this@ProductActivity, this, Toast.LENGTH_LONG).show()
            }
        }

        productViewModel.alertMessage.observe(this) { msg ->
            msg?.apply {
                val builder = AlertDialog.Builder(this@ProductActivity)
                builder.setMessage(this).setPositiveButton(R.string.ok, null)
                builder.show()
            }
        }

        productViewModel.goBackEvent.observe(this) {
            // back into the bag it was opened from: nothing more for the screen below the bag to open
            if (comingFrom == "Checkout") productViewModel.dataStorage.setInt("gotoIndex", 0)
            onBackPressed()
        }

        productViewModel.isVideoMuted.observe(this) { isMuted ->
            if (!isFinishing && !isDestroyed) {
                isMuted?.let {
                    binding.videoControlMenu.setMuted(isMuted)
                }
            }
        }

        // Bottom bar visibility follows the second value only while the video is playing or
        // preparing; other states leave it unchanged.
        productViewModel.appBarMenuButtonsLiveData.observe(this) { appBarMenuButtonsLiveData ->
            when (appBarMenuButtonsLiveData.first) {
                // allow this change of UI for these states...
                ProductViewModel.FitVideoState.PLAYING,
                ProductViewModel.FitVideoState.PREPARING -> binding.addItemBottomLayout.visibility =
                    if (appBarMenuButtonsLiveData.second) View.VISIBLE else View.GONE
                else -> {}
            }
        }

        productViewModel.firstPhotoAspectRatio.observe(this) { aspectRatio ->
            aspectRatio?.apply {
                //when we are preparing a video, don't update the appbar height to what the height of the photo should be-- always use the video in that case
                if (productViewModel.videoState.value != ProductViewModel.FitVideoState.PREPARING) adjustAppBarForPhoto(
                    this
                )
            }
        }

        // The cart badge follows the item count; countCartItems in onResume and
        // onPrepareOptionsMenu asks for a fresh value.
        productViewModel.cartItems.observe(this) { items ->
            items?.apply {
                binding.cartMenuItem.setBadge(this)
            }
        }

        // Shows the connection-failure dialog, whose negative button also leaves the screen.
        productViewModel.pusherFailedMessage.observe(this) { pusherMessage ->
            createPusherAlertDialog(pusherMessage)
        }

        productViewModel.isProductFavorite.observe(this) { isFavorite ->
            setFavoriteButtonDrawable(isFavorite!!)
        }
    }

    /**
     * resource type - PDP Clip
     */
    private fun setupClipView(pdpPopClipMedia: PCMedia) {
        // Nothing is set up when the clip has no video URL. Otherwise the clip is loaded with
        // repeat-all, muted and paused, so it stays silent and still until the ready-state
        // runnable or user actions change it.
        pdpPopClipMedia.videoUrl?.let {
            exoPlayerHelper = ExoPlayerHelper(
                this,
                binding.productClipView.clipPlayerView,
                null,
                listener
            )
            binding.productClipView.clipPlayerView.player?.repeatMode =
                Player.REPEAT_MODE_ALL
            exoPlayerHelper?.setMediaURL(it, false)
            exoPlayerHelper?.mutePlayer()
            exoPlayerHelper?.pausePlayer()
        }
    }

    /**
     * Pushes the intent's preset color and size to the singleton and view model, then looks for
     * the last inventory variant matching them. The add section is refreshed even when nothing
     * matches, in which case its button is disabled.
     */
    private fun selectVariantFromCheckout() {
        CSTransitionHolderSingleton.getInstance().setSelectedSize(productSize)
        CSTransitionHolderSingleton.getInstance().setSelectedColor(productColor)
        productViewModel.updateSelectedColor(productColor)
        productViewModel.updateSelectedSize(productSize)

        var variant: CSVariant? = null
        productViewModel.selectedCSProduct?.let {
            val matchingVariant = it.inventory?.lastOrNull { csVariant ->
                csVariant.selectionCompleteForVariant(
                    productColor,
                    productSize,
                    it
                )
            }
            matchingVariant?.let { matchingCSVariant ->
                variant = matchingCSVariant
                productViewModel.updateSelectedVariant(matchingCSVariant)
            }
        }
        updateAddProductSection(variant, productSize, productColor)
    }

    /**
     * Opens the sign-in sheet tagged with "Product" as its origin.
     */
    private fun showSignInBottomSheet() {
        val signInSheetFragment = SignInSheetFragment()
        val bundle = Bundle()
        bundle.putString("fromLocation", "Product")
        signInSheetFragment.arguments = bundle
        signInSheetFragment.show(supportFragmentManager,
            "SignIn Sheet Fragment")
    }

    // ----------------------------------------------------------
    // region Waitlist Pre-Auth Deletion
    // ----------------------------------------------------------

    private fun showPreAuthBottomSheet(fragment: Fragment, isMaxHeight: Boolean,
                                       isToolbarRequired: Boolean) {
        // Only shows the sheet when it is not already added. The dismiss listener is attached a
        // second later because show() commits a fragment transaction, so the dialog does not exist
        // right after the call.
        if (!waitlistPreAuthSheet.isAdded) {
            waitlistPreAuthSheet.prepareContentToShow(fragment, isMaxHeight, isToolbarRequired)
            waitlistPreAuthSheet.show(supportFragmentManager, "BOTTOM_SHEET_FRAGMENT")
            Handler(Looper.getMainLooper()).postDelayed({
                // On dismiss, the sheet is closed and detached and the view model reselects the
                // product at index 0.
                waitlistPreAuthSheet.dialog?.setOnDismissListener {
                    waitlistPreAuthSheet.dismiss()
                    waitlistPreAuthSheet.onDetach()
                    productViewModel.updateSelectedProduct(0)
                }
            }, 1000)

        }

    }

    // ----------------------------------------------------------
    // endregion Waitlist Pre-Auth Deletion
    // ----------------------------------------------------------

    // ----------------------------------------------------------
    // region - NavigationProvider
    // ----------------------------------------------------------

    override fun provideNavigation(): Navigation? {
        // Navigation targets the container inside the waitlist sheet's child fragments, and is
        // null once the activity is finishing or destroyed.
        return if (!isFinishing && !isDestroyed) {
            NavigationDispatcher(
                waitlistPreAuthSheet.childFragmentManager,
                R.id.container
            )
        } else {
            null
        }
    }

    /**
     * Restoring from saved state closes the screen rather than rebuilding it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        finish()
    }

    // ----------------------------------------------------------
    // endregion - NavigationProvider
    // ----------------------------------------------------------

    /**
     * Called every time a variant, size, or color updates. Refreshes the messaging telling the shopper what options they still need to select, and updates the add to cart button accordingly.
     */
    private fun updateAddProductSection(
        selectedVariant: CSVariant?,
        selectedSize: String,
        selectedColor: String
    ) {
        var addItemText: String
        // With a variant the button is enabled and labelled. Without one it is only disabled, and
        // its previous text and the price are left as they were.
        selectedVariant?.let {
            binding.addItemButton.isEnabled = true

            if (productViewModel.transitionSource === CSTransitionSource.WAITLIST &&
                productViewModel.settingsManager.appConfig.isWaitlistAuthEnabled) {
                // Once pre-authorized, the button is updated, made unclickable and the success
                // icon shown; otherwise it offers to pre-authorize.
                if (productViewModel.transitionSingleton.isPreAuthorized) {
                    binding.addItemButton.update(false, true, true, null)
                    binding.addItemButton.isClickable = false
                    binding.preauthSuccessIcon.show()
                    addItemText = "Preauthorized"
                } else {
                    addItemText = "Preauthorize Now"
                }
            } else {
                // Gift cards are always added to the cart. Other products go to the waitlist when
                // the variant quantity is 0 or less.
                val addBtnText = if (productViewModel.selectedCSProduct?.isGiftCard == true) {
                    R.string.add_to_cart
                } else {
                    if (it.quantity <= 0) {
                        R.string.add_to_waitlist
                    } else {
                        R.string.add_to_cart
                    }
                }
                addItemText = getString(addBtnText)
            }

            binding.addItemButton.text = addItemText
            binding.variantPrice.text = it.priceString
        } ?: run {
            binding.addItemButton.isEnabled = false
        }

        //let the user know their selection
        val variantString = if (selectedColor.isEmpty() && selectedSize.isNotEmpty()) {
            selectedSize.capitalizeWords()
        } else if (selectedColor.isNotEmpty() && selectedSize.isEmpty()) {
            selectedColor.capitalizeWords()
        } else if (selectedColor.isEmpty()
            && selectedSize.isEmpty()
        ) {
            ""
        } else {
            selectedColor.capitalizeWords() + " / " + selectedSize.capitalizeWords()
        }

        binding.variantInfo.text = if (selectedColor.isEmpty()
            && selectedSize.isEmpty()
        ) "" else getString(
            R.string.product_variant_your_selection_text,
            variantString
        )
    }

    override fun onResume() {
        super.onResume()
        productViewModel.countCartItems()
        // Resume Video from where it's left
        if (binding.productClipView.clipView.visibility == View.VISIBLE) {
            // Resumes the clip only if its overlay is still visible, so a closed clip stays
            // paused.
            exoPlayerHelper?.resumePlayer()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The menu is cleared and re-inflated on every prepare, and the cart count is requested
        // again.
        menu.clear()
        menuInflater.inflate(R.menu.menu_product_details, menu)
        productViewModel.countCartItems()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the waitlist sheet is showing, menu items are not handled, so home does not close
        // the screen under the sheet.
        if (waitlistPreAuthSheet.isAdded) {
            return false
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * given the total width and height we have to display to the product page banner image, this function resizes the appbar.
     */
    private fun adjustAppBarForPhoto(aspectRatio: Double?) {
        // The banner height is the coordinator width times the aspect ratio, capped to the space
        // left after the add bar and toolbar. Without a ratio the banner is square.
        var newHeight = binding.coordinatorLayout.width

        //without an aspect ratio, use a square banner
        if (aspectRatio == null) {
            adjustAppBar(
                binding.coordinatorLayout.width, 0
            )
            return
        }

        newHeight = (newHeight * aspectRatio).toInt()
        val totalHeight = (binding.coordinatorLayout.height
                - binding.addItemBottomLayout.height
                - binding.productActivityToolbar.height)

        // For example, width 1080 and ratio 1.6 give 1728; with height 2000, add bar 200 and
        // toolbar 150 the room is 1650, so the offset is 78 and the final height is 1650.
        val yOffset = if (newHeight > totalHeight) (newHeight - totalHeight) else 0
        adjustAppBar(newHeight - yOffset, 0)
    }

    private fun getAppBarOffset(): Int {
        // The offset is the toolbar height, plus the STL layout height when that layout has any
        // height, for example 150 alone or 120 + 150 = 270.
        return if (binding.stlLayout.height == 0) binding.productActivityToolbar.height else binding.stlLayout.height + binding.productActivityToolbar.height
    }

    /**
     * The video layout uses the full coordinator height and shifts the content up by the toolbar
     * and STL area.
     */
    private fun adjustAppBarForVideo() {
        adjustAppBar(
            binding.coordinatorLayout.height, getAppBarOffset()
        )
    }

    /**
     * Animates the AppBarLayout to a new height and top and bottom offset.
     * @param newAppBarHeight the new height of the AppBarLayout
     * @param newAppBarTopAndBottomOffset how far the AppBarLayout content is shifted upward
     */
    private fun adjustAppBar(
        newAppBarHeight: Int,
        newAppBarTopAndBottomOffset: Int
    ) {
        // wait so these changes happen after the layout has initialized
        Handler(Looper.getMainLooper()).postDelayed({
            // first we change the height
            val heightAnim = ValueAnimator.ofInt(
                (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).height,
                newAppBarHeight
            )
            heightAnim.duration = ProductViewModel.PHOTO_VIDEO_TRANSITION_DURATION
            heightAnim.addUpdateListener { valueAnimator ->
                (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).height = valueAnimator.animatedValue as Int
                binding.appBar.requestLayout()
            }
            //next we adjust the top and bottom offset
            val behavior =
                (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior
            val lineAnim = ValueAnimator.ofInt(
                behavior?.topAndBottomOffset ?: 0,
                -newAppBarTopAndBottomOffset
            )
            lineAnim.duration = ProductViewModel.PHOTO_VIDEO_TRANSITION_DURATION
            lineAnim.addUpdateListener { valueAnimator ->
                behavior?.let {
                    it.topAndBottomOffset = valueAnimator.animatedValue as Int
                    binding.appBar.requestLayout()
                }
            }

            val finalAnim = AnimatorSet()
            finalAnim.play(heightAnim)
                .with(lineAnim)
            finalAnim.start()
        }, 500)
    }

    /**
     * sets up the adapter so it can display all the photos. Also updates UI, especially the photo counter, based on the number of images.
     */
    private fun fillViews(product: CSProduct) {
        // give the TransitionSingleton access to the product
        productViewModel.transitionSingleton.product = product

        // Shows the product's price range until a variant is chosen and updateAddProductSection
        // replaces it with the variant price.
        binding.variantPrice.text = product.getPriceRangeRoundedWhenPossible(true)

        val photoCount = product.photos.size
        val featuredImagePosition = productViewModel.lastKnownPhotoPosition

        //if there is only one image, don't bother with the counter
        binding.photoCount.visibility = if (photoCount > 1) View.VISIBLE else View.GONE
        // The counter is one-based: a stored position of 2 with 5 photos shows "3/5".
        if (binding.photoCount.visibility == View.VISIBLE) {
            //because the position starts at zero
            binding.photoCount.text = (featuredImagePosition + 1).toString() + "/" + photoCount
        }

        // Asks the view model for this product's favorite state, which comes back through
        // isProductFavorite.
        productViewModel.setFavoriteButtonDrawable(product.productID)

        comingFrom?.let {
            sendViewProductEvent(product, it, positionInList)
        }

        // Each product gets a new banner adapter. Removing the previous callback first keeps
        // exactly one page listener registered.
        binding.productBannerViewpager.adapter = ProductBannerAdapter(product, ProductBannerPageFunction(product, this))
        // only the product shown follows the banner's pages
        bannerPageCallback?.let { binding.productBannerViewpager.unregisterOnPageChangeCallback(it) }
        binding.productBannerViewpager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Each selected banner page recalculates the aspect ratio from that photo's URL,
                // which resizes the app bar through the firstPhotoAspectRatio observer, and
                // updates the counter.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // everytime a new image is selected, update the aspect ratio and the counter
                    productViewModel.calculateFirstPhotoAspectRatio(product.photos[position].mediaURL)

                    binding.photoCount.text = (position + 1).toString() + "/" + product.photos.size
                }
            }.also { bannerPageCallback = it }
        )

        // Restores the remembered photo; position 0 is already the banner's first page.
        if (featuredImagePosition != 0) {
            binding.productBannerViewpager.currentItem = featuredImagePosition
        }
    }

    /**
     * A filled star is shown for favorites and an outline star otherwise.
     */
    private fun setFavoriteButtonDrawable(isFavorite: Boolean) {
        val myDrawable =
            when (isFavorite) {
                true -> AppCompatResources.getDrawable(
                    this@ProductActivity,
                    R.drawable.toolbar_star_filled
                )
                else -> AppCompatResources.getDrawable(
                    this@ProductActivity,
                    R.drawable.toolbar_star
                )
            }
        binding.favoriteButton.setImageDrawable(myDrawable)
    }

    /**
     * The dialog can't be cancelled by tapping outside. OK only closes it, while the negative
     * button closes it and leaves the screen through onBackPressed.
     */
    private fun createPusherAlertDialog(pusherMessage: String) {
        val builder = AlertDialog.Builder(this@ProductActivity)
        builder.setMessage(pusherMessage)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.rate_dialog_no) { dialog, _ ->
                dialog.dismiss()
                onBackPressed()
            }
            .setCancelable(false)
        builder.show()
    }

    /**
     * Matches case-insensitively. A variant matches when both color and size match, when color
     * matches on a product without sizes, or when size matches on a product without colors; for
     * example, variant "Red"/"M" matches selection "red"/"m".
     */
    private fun CSVariant.selectionCompleteForVariant(
        selectedColor: String,
        selectedSize: String,
        product: CSProduct
    ): Boolean {
        return ((color.equals(selectedColor, true) and size.equals(selectedSize, true)) or
                (color.equals(selectedColor, true) and (product.hasNoSizes)) or
                (size.equals(selectedSize, true) and (product.hasNoColors)))
    }

    /**
     * Toggle the Size of PopClip
     */
    internal fun toggleClipViewSize() {
        // The current end constraint decides the state: ending at the narrow guideline means the
        // clip is small and gets widened, and any other constraint narrows it.
        val layoutParams = (binding.productClipView.root.layoutParams as ConstraintLayout.LayoutParams)
        if (layoutParams.endToStart == binding.guidelineNarrow.id) {
            // Widening shows the volume button, unmutes when auto volume is enabled and sends a
            // resize event with true.
            binding.productClipView.clipVolumeButton.visibility = View.VISIBLE
            layoutParams.endToStart = binding.guidelineWide.id
            binding.productClipView.clipSizeButton.isSelected = false
            binding.productClipView.clipVolumeButton.isSelected = true

            // If Auto Volume Property set & Clip View expanded - Unmute the clip
            if (productViewModel.settingsManager.appConfig.isPdpClipAutoVolumeEnabled) {
                exoPlayerHelper?.unmutePlayer()
            }
            // Send Analytics
            productViewModel.sendResizeEvent(true)
        } else {
            // Narrowing hides the volume button, mutes when auto volume is enabled and sends a
            // resize event with false.
            binding.productClipView.clipVolumeButton.visibility = View.GONE
            layoutParams.endToStart = binding.guidelineNarrow.id
            binding.productClipView.clipSizeButton.isSelected = true
            // if Clip loses expanded state - mute the clip.
            if (productViewModel.settingsManager.appConfig.isPdpClipAutoVolumeEnabled) {
                exoPlayerHelper?.mutePlayer()
            }
            // Send Analytics
            productViewModel.sendResizeEvent(false)
        }
        // The modified params are set back on the view so the new constraint takes effect.
        binding.productClipView.root.layoutParams = layoutParams
    }

    override fun provideProductViewModel(): ProductViewModel {
        return productViewModel
    }

    /**
     * Returns the products held by the pager adapter, or an empty list when there is no adapter.
     */
    override fun getTabProducts(): MutableList<CSProduct> {
        return productsAdapter?.products ?: mutableListOf()
    }
}
