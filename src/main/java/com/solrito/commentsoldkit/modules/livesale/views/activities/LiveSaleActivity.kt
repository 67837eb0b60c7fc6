/*
 * Hosts a live or replayed sale stream: on creation it picks live or replay mode, builds the view
 * model and wires LiveData observers, and on each start it builds a fresh ExoPlayerHelper and asks
 * the view model for the stream URL. Observers turn view-model events into player commands, an
 * animated current-product overlay, bottom-sheet screens (product, checkout, shop tray) and a
 * finished result. The player is released on stop unless isReleasePlayerWhenLeaving was cleared,
 * and picture-in-picture hides every control. provideLiveSaleViewModel must run first because it
 * also sets replayId and fromLocation, which later calls read.
 */
package com.solrito.commentsoldkit.modules.livesale.views.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Rational
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.databinding.ActivityLiveSaleBinding
import com.solrito.commentsoldkit.modules.base.NavGraphContainerFragment
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.EmbraceEventMessages
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.livesale.contracts.LiveSaleContracts
import com.solrito.commentsoldkit.modules.livesale.interactors.LiveReplayInteractor
import com.solrito.commentsoldkit.modules.livesale.interactors.LiveSaleInteractor
import com.solrito.commentsoldkit.modules.livesale.utils.ExoPlayerHelper
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationProvider
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleEndedOption
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModel
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModelProvider
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.modules.livesale.views.fragments.BottomSheetFragment
import com.solrito.commentsoldkit.modules.livesale.views.fragments.ControlFragment
import com.solrito.commentsoldkit.modules.livesale.views.fragments.LiveProductFragment
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.getSerializable
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.show
import dagger.hilt.android.AndroidEntryPoint
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.Severity
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class LiveSaleActivity : Hilt_LiveSaleActivity(), ExoPlayerHelper.ExoPlayerHelperListener, NavigationProvider,
    LiveSaleViewModelProvider {

    /**
     * Inflated in onCreate, so only members called after onCreate may touch it; it is internal so
     * code outside this class can reach the views.
     */
    internal lateinit var binding: ActivityLiveSaleBinding

    /**
     * Null until onStart calls startStream and again after release; every use goes through ?. so
     * player commands arriving with no player are dropped.
     */
    private var playerHelper: ExoPlayerHelper? = null
    private var liveSaleViewModel: LiveSaleViewModel? = null

    /**
     * Stays null until the first secondsLive value arrives; sendViewedLiveEvent sends nothing
     * while it is null.
     */
    private var elapsedTimeStart: Int? = null
    /**
     * Holds the latest secondsLive value, so on destroy it is the last elapsed time that was seen.
     */
    private var elapsedTimeEnd: Int? = 0
    /**
     * Counts seconds since onCreate, driven by the timer coroutine, including time spent stopped
     * or in picture-in-picture.
     */
    private var watchDuration: Int? = 0

    /**
     * Either the sheet the system restored under BOTTOM_SHEET_FRAGMENT or a new one; callers test
     * isAdded == false, so nothing opens while this is null.
     */
    private var bottomSheetFragment: BottomSheetFragment? = null
    private var controlFragment: ControlFragment? = null

    /**
     * Built in onCreate and used to render overlay markdown into productVariants.
     */
    internal var markwon: Markwon? = null
    /**
     * Last elapsed time from secondsLive; saved as the replay resume point in onDestroy when it is
     * above zero.
     */
    private var position: Long? = null

    @Inject
    lateinit var service: CSService

    @Inject
    lateinit var serviceManager: CSServiceManager

    @Inject
    lateinit var settingsManager: CSSettingsManager

    @Inject
    lateinit var dataStorage: DataStorage

    @Inject
    lateinit var dataLakeService: DataLakeService

    @Inject
    lateinit var freshpaintService: FreshpaintEventService

    @Inject
    lateinit var csLogger: CSLogger

    /**
     * -1 means a live stream; any other value is a replay id, set in provideLiveSaleViewModel.
     */
    private var replayId = -1

    /**
     * Built once with a 12:16 (3:4 portrait) ratio and used for both automatic and button-driven
     * picture-in-picture.
     */
    private val pipParams = PictureInPictureParams.Builder()
        .setAspectRatio(Rational(12, 16))
        .build()

    /**
     * Assigned in provideLiveSaleViewModel as "Live" or "Replay" and passed to the sign-in sheet.
     */
    private lateinit var fromLocation: String

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        binding = ActivityLiveSaleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Runs before any view setup because it also fixes replayId and fromLocation, which the
        // rest of the screen reads.
        liveSaleViewModel = provideLiveSaleViewModel()

        markwon = Markwon.builder(this).usePlugin(StrikethroughPlugin.create())
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    // A break height of 0 removes the rule Markwon draws under headings.
                    builder.headingBreakHeight(0)

                    // Headings use the heavy font only when it loads; otherwise the theme's
                    // default heading typeface stays.
                    ResourcesCompat.getFont(applicationContext, R.font.avenir_ltstd_heavy)
                        ?.let {
                            builder.headingTypeface(it)
                        }
                }
            }).build()

        setPictureInPictureParams(pipParams)

        // No sheet exists yet, so at this point only the visibility of the panels changes.
        setupViews(isInPictureInPictureMode)

        // Fragments come before subscriptions because several observers read bottomSheetFragment.
        setupFragments()

        setupSubscriptions()

        if (liveSaleViewModel?.isReplay == true) {
            binding.liveTagLayout.flipToReplayLayout()
        } else {
            binding.liveTagLayout.flipToLiveLayout()
        }

        // Ends the LiveLoad moment once the screen is built.
        Embrace.getInstance().endMoment(EmbraceEventMessages.LiveLoad.event)

        // Ticks once per second to track how long the stream has been watched
        val timer = (0..Int.MAX_VALUE).asFlow().onEach { delay(1000) }
        // lifecycleScope cancels this collector when the activity is destroyed; the first
        // increment comes one second after onCreate.
        lifecycleScope.launch {
            timer.collect {
                watchDuration = (watchDuration ?: 0) + 1
            }
        }
    }

    public override fun onDestroy() {
        // Sent before super.onDestroy while the view model and timing fields are still set.
        sendViewedLiveEvent()
        super.onDestroy()
        position?.let {
            // Only replays keep a resume point, and 0 is not stored, so a replay stopped at its
            // start resumes from whatever position was saved earlier.
            if (liveSaleViewModel?.isReplay == true && it > 0L) {
                liveSaleViewModel?.setLastPosition(it)
            }
        }
        playerHelper?.releasePlayer()
        playerHelper = null
        liveSaleViewModel?.invalidateTimer()
    }

    public override fun onStart() {
        super.onStart()
        // Resets the release flag each start; code outside this class may clear it to keep the
        // player running across a stop.
        liveSaleViewModel?.isReleasePlayerWhenLeaving = true

        // This should only be called if the player stopped or
        // isn't displaying any stream that makes stream request necessary here.
        if (playerHelper == null || playerHelper?.isPlaying() == false) {
            // Reached on first start, after onStop released the player, or when a kept player is
            // paused; the cart badge is refreshed along with the stream.
            liveSaleViewModel?.requestCartCount()
            startStream()
        }
    }

    public override fun onRestart() {
        super.onRestart()
        // The window may have left picture-in-picture while stopped, so visibility is recomputed.
        setupViews(isInPictureInPictureMode)
    }

    public override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Reading contentIfNotHandled consumes the event, so one suppression request blocks only
        // the next leave hint.
        if (liveSaleViewModel?.shouldNotPiP?.contentIfNotHandled != true) {
            enterPictureInPictureMode(pipParams)
        }
    }

    public override fun onResume() {
        super.onResume()
        setupViews(isInPictureInPictureMode)
        // Asks the view model whether a payment started elsewhere is still in progress whenever
        // the screen returns.
        liveSaleViewModel?.checkPaymentInProgress()
    }

    public override fun onPause() {
        super.onPause()
        if (isFinishing) {
            // onStop clears the replay id as well; this covers the finishing path at the earlier
            // pause step.
            liveSaleViewModel?.clearReplayId()
        }
    }

    public override fun onStop() {
        super.onStop()
        // When the flag is cleared the player survives the stop, and onStart then only restarts it
        // if it is not playing.
        if (liveSaleViewModel?.isReleasePlayerWhenLeaving == true) {
            playerHelper?.releasePlayer()
            playerHelper = null
        }
        liveSaleViewModel?.clearReplayId()
    }

    public override fun onBackPressed() {
        // An open bottom sheet gets the back press first, so back steps through its screens
        // instead of leaving the sale.
        if (bottomSheetFragment?.isAdded == true) {
            bottomSheetFragment?.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering picture-in-picture hides the panels and dismisses the sheet; leaving shows the
        // panels again.
        setupViews(isInPictureInPictureMode)
    }

    private fun sendViewedLiveEvent() {
        // Example: live, first secondsLive 120, last 300, timer 180 gives viewedLiveReplay(id,
        // true, 180, 120, 300); a replay sends 0 as the start. A null view model counts as not
        // live.
        elapsedTimeStart?.let { start ->
            // viewed live replay event
            val isLive = liveSaleViewModel?.isReplay == false
            freshpaintService.viewedLiveReplay(
                liveSaleViewModel?.freshpaintStreamId,
                isLive,
                watchDuration ?: 0,
                if (isLive) start else 0,
                elapsedTimeEnd
            )
        }
    }

    /**
     * Dismisses only an attached sheet, but the cart count is refreshed in every case, since sheet
     * screens may have changed the cart.
     */
    fun dismissBottomSheet() {
        if (bottomSheetFragment?.isAdded == true) {
            bottomSheetFragment?.dismiss()
        }
        liveSaleViewModel?.requestCartCount()
    }

    /**
     * Needs fromLocation, which provideLiveSaleViewModel sets during onCreate.
     */
    fun dismissBottomSheetAndShowSignInSheet() {
        dismissBottomSheet()

        val dialogFragment = SignInSheetFragment()
        val bundle = bundleOf(
            "fromLocation" to fromLocation
        )
        dialogFragment.arguments = bundle
        dialogFragment.show(supportFragmentManager, "SignIn Sheet Fragment")
    }

    private fun setupViews(isInPictureInPictureMode: Boolean) {
        binding.controlFragment.isVisible = !isInPictureInPictureMode
        binding.topPanel.isVisible = !isInPictureInPictureMode
        binding.mainContent.isVisible = !isInPictureInPictureMode

        // The player control bar exists only for replays, so live mode never toggles it.
        if (liveSaleViewModel?.isReplay == true) {
            binding.playerControlView.isVisible = !isInPictureInPictureMode
        }

        bottomSheetFragment?.let {
            if (it.isAdded) {
                // A sheet left open would be unusable in the small window, so it is dismissed;
                // leaving picture-in-picture does not reopen it.
                if (isInPictureInPictureMode) {
                    it.dismiss()
                }
            }
        }
    }

    private fun setupSubscriptions() {
        // contentIfNotHandled delivers each URL once, so a restarted observer does not reload a
        // stream that was already set.
        liveSaleViewModel?.streamLink?.observe(this) {
            it?.contentIfNotHandled?.let { url ->
                playerHelper?.setMediaURL(url, true)
                // Replays resume from the stored position right after the new media is set.
                if (liveSaleViewModel?.isReplay == true) {
                    liveSaleViewModel?.seekToLastPosition()
                }
            }
        }

        // Each message is shown once in a plain alert whose OK button only closes it.
        liveSaleViewModel?.messageLiveData?.observe(this) {
            it?.contentIfNotHandled?.let { message ->
                val finishAlert = AlertDialog.Builder(this@LiveSaleActivity)
                finishAlert.setMessage(message)
                finishAlert.setPositiveButton(R.string.ok) { _, _ -> }
                finishAlert.show()
            }
        }

        liveSaleViewModel?.numOfWatchers?.observe(this) {
            if (it != null) {
                binding.watchers.text = it
            }
        }

        // Any emission hides both overlay views, whatever value it carries.
        liveSaleViewModel?.clearOverlayEvent?.observe(this) {
            binding.currentProductDescription.hide()
            binding.currentProduct.hide()
        }

        // Runs four phases in order: slide out right, slide in from the left, tint flash, back to
        // white and dark; an empty overlay text skips the whole animation.
        liveSaleViewModel?.currentProduct?.observe(this) { event ->
            event?.let { product ->
                if (product.overlayText.isEmpty()) return@observe

                // measuredWidth is read when the event arrives, so both slides use the view's
                // width as last measured.
                val animateClosedView = binding.mainContent
                val animatorClosedOut = AnimatorSet()
                // animate out
                animatorClosedOut.playTogether(
                    ObjectAnimator.ofFloat(
                        animateClosedView,
                        "translationX",
                        0f,
                        animateClosedView.measuredWidth.toFloat()
                    ),
                    ObjectAnimator.ofFloat(animateClosedView, "alpha", animateClosedView.alpha, 0f)
                )

                // animate in
                val animateOpenIn = AnimatorSet()
                animateOpenIn.playTogether(
                    ObjectAnimator.ofFloat(
                        animateClosedView,
                        "translationX",
                        -animateClosedView.measuredWidth.toFloat(),
                        0f
                    ),
                    ObjectAnimator.ofFloat(animateClosedView, "alpha", animateClosedView.alpha, 1f)
                )

                // Casting to GradientDrawable assumes both backgrounds are shape drawables;
                // setColor keeps their shape while the colour animates.
                val background = binding.productImageBackground.background as GradientDrawable
                val descriptionBackground = binding.currentProductDescription.background as GradientDrawable

                val backgroundToTint = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    getColor(R.color.csWhite),
                    Color.parseColor(settingsManager.appConfig.colors.tint)
                )

                backgroundToTint.addUpdateListener { animator ->
                    background.setColor(animator.animatedValue as Int)
                }

                val backgroundToWhite = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    Color.parseColor(settingsManager.appConfig.colors.tint),
                    getColor(R.color.csWhite)
                )

                backgroundToWhite.addUpdateListener { animator ->
                    background.setColor(animator.animatedValue as Int)
                }

                // Expects a "#RRGGBB" tint: "#FF8800" becomes "#55FF8800", the same colour with
                // the 0x55 alpha of the dark 0x55000000 start.
                val descriptionToTint = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    0x55000000,
                    Color.parseColor("#55" + settingsManager.appConfig.colors.tint.substring(1))
                )

                descriptionToTint.addUpdateListener { animator ->
                    descriptionBackground.setColor(animator.animatedValue as Int)
                }

                val descriptionToDark = ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    Color.parseColor("#55" + settingsManager.appConfig.colors.tint.substring(1)),
                    0x55000000
                )

                descriptionToDark.addUpdateListener { animator ->
                    descriptionBackground.setColor(animator.animatedValue as Int)
                }

                // Image background and description flash together, so both reach the tint in the
                // same phase.
                val animationBackgroundSetOut = AnimatorSet()
                animationBackgroundSetOut.playTogether(backgroundToTint, descriptionToTint)

                val animationBackgroundSetIn = AnimatorSet()
                animationBackgroundSetIn.playTogether(backgroundToWhite, descriptionToDark)

                val animatorProductAnimationSet = AnimatorSet()
                // Child sets run one after another; they are not blended.
                animatorProductAnimationSet.playSequentially(
                    animatorClosedOut,
                    animateOpenIn,
                    animationBackgroundSetOut,
                    animationBackgroundSetIn
                )
                animatorProductAnimationSet.interpolator = AccelerateDecelerateInterpolator()
                // An AnimatorSet's duration and interpolator apply to each child, so every phase
                // lasts 500 ms and the sequence about two seconds.
                animatorProductAnimationSet.duration = 500
                animatorProductAnimationSet.start()
                // Added after start but still fires when the slide-in finishes, so the new image
                // is set only while the overlay is back in view.
                animateOpenIn.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        liveSaleViewModel?.currentImageEvent = product.imageFileName
                    }
                })
            }
        }

        // Parse and render happen on each text event, and the result replaces productVariants'
        // text.
        liveSaleViewModel?.currentOverlayTextEvent?.observe(this) { event ->
            event?.let { text ->
                markwon?.let { markwonLet ->
                    markwonLet.parse(text)?.let { parsedText ->
                        markwonLet.render(parsedText)?.let { render ->
                            markwonLet.setParsedMarkdown(binding.productVariants, render)
                        }
                    }
                }
            }
        }

        liveSaleViewModel?.productClickedEvent?.observe(this) {
            it?.contentIfNotHandled?.let { eventProducts ->
                if (bottomSheetFragment?.isAdded == false && !isInPictureInPictureMode) {
                    bottomSheetFragment?.show(
                        supportFragmentManager,
                        BOTTOM_SHEET_FRAGMENT
                    )
                    val productID = eventProducts.productDetails.productID
                    // The product screen is handed to navigateToLater instead of being pushed
                    // here, since the sheet was only just shown.
                    liveSaleViewModel?.navigateToLater(LiveProductFragment.newInstance(productID))
                }
            }
        }

        liveSaleViewModel?.loadProductByIdentifierEvent?.observe(this) {
            it?.contentIfNotHandled?.let { overlayUrl ->
                var handled = false
                if (bottomSheetFragment?.isAdded == false && !isInPictureInPictureMode) {
                    liveSaleViewModel?.getProductEventWithProductIdentifier(overlayUrl)
                        ?.let { productEvent ->
                            bottomSheetFragment?.show(
                                supportFragmentManager,
                                BOTTOM_SHEET_FRAGMENT
                            )
                            liveSaleViewModel?.navigateToLater(
                                LiveProductFragment.newInstance(
                                    productEvent
                                )
                            )
                            handled = true
                        }
                }
                // Also reached in picture-in-picture or with the sheet open; the inner check then
                // keeps the sheet unchanged.
                if (!handled) {
                    if (bottomSheetFragment?.isAdded == false && !isInPictureInPictureMode) {
                        bottomSheetFragment?.show(
                            supportFragmentManager,
                            BOTTOM_SHEET_FRAGMENT
                        )
                    }
                }
            }
        }

        liveSaleViewModel?.openShopTrayEvent?.observe(this) {
            // Any unhandled value opens the tray, and reading it consumes the event.
            if (it?.contentIfNotHandled != null) {
                if (bottomSheetFragment?.isAdded == false && !isInPictureInPictureMode) {
                    bottomSheetFragment?.show(
                        supportFragmentManager,
                        BOTTOM_SHEET_FRAGMENT
                    )
                    // The OpenShopAllTray moment ends only when the tray actually opens.
                    Embrace.getInstance().endMoment(EmbraceEventMessages.OpenShopAllTray.event)
                }
            }
        }

        liveSaleViewModel?.secondsLive?.observe(this) {
            it?.contentIfNotHandled?.let { elapsedTime ->
                if (elapsedTimeStart == null) {
                    // Only the first elapsed time becomes the start; later values move position
                    // and elapsedTimeEnd.
                    elapsedTimeStart = elapsedTime.toInt()
                }

                position = elapsedTime
                binding.timer.text = liveSaleViewModel?.timerContent(elapsedTime)
                elapsedTimeEnd = elapsedTime.toInt()
            }
        }

        // Reads the current value without consuming it, so repeated taps reopen the same product.
        binding.productVariants.setOnClickListener {
            liveSaleViewModel?.currentProduct?.value?.let { event ->
                liveSaleViewModel?.userClicksProduct(event)
            }
        }

        binding.closeButton.setOnClickListener {
            finish()
        }

        // Without the app op the button is hidden, so no click can call enterPictureInPictureMode.
        if (hasPipPermission(this)) {
            binding.pipButton.show()
            binding.pipButton.setOnClickListener {
                enterPictureInPictureMode(pipParams)
            }
        } else {
            binding.pipButton.hide()
        }

        binding.topPanel.setOnClickListener {
            liveSaleViewModel?.currentProduct?.value?.let { event ->
                liveSaleViewModel?.userClicksProduct(event)
            }
        }

        // Live streams have no controller to show, so the event is ignored outside replays.
        liveSaleViewModel?.openPlayerController?.observe(this) {
            if (liveSaleViewModel?.isReplay == true) {
                playerHelper?.showController()
            }
        }

        liveSaleViewModel?.isPlayerOn?.observe(this) { isPlaying ->
            if (isPlaying) {
                playerHelper?.resumePlayer()
            } else {
                playerHelper?.pausePlayer()
            }
        }

        liveSaleViewModel?.liveSaleEndedLiveData?.observe(this) { status ->
            if (status == LiveSaleEndedOption.DuringLive) {
                liveSaleViewModel?.cartCount?.value?.let { cartCount ->
                    intent.putExtra("LIVE_SALE_RESULT_CART_COUNT_KEY", cartCount)
                }
            }

            intent.putExtra("LIVE_SALE_RESULT_STATUS_KEY", status)
            // Returns the launching intent itself, now carrying the extras, to the caller.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        liveSaleViewModel?.checkoutButtonLiveData?.observe(this) {
            // Every condition must pass, and the event is consumed even when the sheet is open.
            if (it?.contentIfNotHandled != null && bottomSheetFragment?.isAdded == false && !isInPictureInPictureMode) {
                if (liveSaleViewModel?.isGuestCheckoutEnabled == true) {
                    bottomSheetFragment?.show(
                        supportFragmentManager,
                        BOTTOM_SHEET_FRAGMENT
                    )
                    val bundle = Bundle().apply {
                        // Starts the nav graph with LIVE_REPLAY as its source.
                        putSerializable("coming_from", CSTransitionSource.LIVE_REPLAY)
                    }
                    val navHostFragment = NavGraphContainerFragment()
                    navHostFragment.arguments = bundle
                    liveSaleViewModel?.navigateToLater(navHostFragment)
                } else {
                    // The flag is false here, so the guest sign-in flow runs instead of opening
                    // the sheet.
                    liveSaleViewModel?.showGuestSignIn()
                }
            }
        }

        liveSaleViewModel?.playerSeekToLiveData?.observe(this) {
            it?.contentIfNotHandled?.let { timeInMS ->
                playerHelper?.seekTo(timeInMS)
                // After an explicit seek the stored replay position is reset to 0 so that seek is
                // not undone by an old resume point.
                if (liveSaleViewModel?.isReplay == true) {
                    liveSaleViewModel?.setLastPosition(0L)
                }
            }
        }

        liveSaleViewModel?.blockUserEvent?.observe(this) {
            // Code 100 tells the caller the user was blocked, apart from RESULT_OK endings.
            setResult(100, intent)
            finish()
        }
    }

    private fun setupFragments() {
        // the sheet that the system restored with a recreated screen is the one shown
        bottomSheetFragment = supportFragmentManager.findFragmentByTag(BOTTOM_SHEET_FRAGMENT) as? BottomSheetFragment
            ?: BottomSheetFragment.newInstance()
        // A new control fragment is made on every creation and committed without a back-stack
        // entry, so back never removes it.
        controlFragment = ControlFragment.newInstance()

        controlFragment?.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.control_fragment, it)
                .disallowAddToBackStack()
                .commit()
        }
    }

    public override fun onPlayerError(errorMessage: String?) {
        // A failing player on a closing screen does not trigger a new stream request.
        if (isFinishing || isDestroyed) return

        // Passing true makes the view model fetch the stream again; its URL reaches the player
        // through the streamLink observer.
        liveSaleViewModel?.requestStream(true)

        // log an embrace message
        Embrace.getInstance().logMessage(
            EmbraceLogMessages.LivePlayerError.message, Severity.ERROR,
            mapOf(
                "location" to "LiveSaleActivity",
                "replayId" to replayId,
                "mediaUrl" to (liveSaleViewModel?.streamLink?.value ?: "missing media url")
            ).toMutableMap().apply {
                // isLive and errorMessage are added only when known, so the log never holds a null
                // for them.
                liveSaleViewModel?.let {
                    this["isLive"] = !it.isReplay
                }
                errorMessage?.let {
                    this["errorMessage"] = it
                }
            }
        )
    }

    public override fun onPlayerStateChanged(playbackState: Int) {
        // Other playback states are ignored; only the end of the stream closes the screen.
        if (playbackState == Player.STATE_ENDED) {
            // Builds a new result intent, unlike the liveSaleEnded path, which reuses the
            // launching intent.
            val intent = Intent()
            intent.putExtra(
                "LIVE_SALE_RESULT_CART_COUNT_KEY",
                liveSaleViewModel?.cartCount?.value as Serializable?
            )
            intent.putExtra(
                "LIVE_SALE_RESULT_STATUS_KEY",
                LiveSaleEndedOption.DuringLive
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    public override fun onPlayerProgress(playerTime: PlayerTime?) {
        // Null progress is dropped; other values go to the view model for timing.
        playerTime?.let { time ->
            liveSaleViewModel?.playbackProgressUpdate(time)
        }
    }

    internal fun bindPhoto(imageView: ImageView, filename: String?) {
        // The circle-cropped placeholder shows as the thumbnail until the real image loads, then
        // the image cross-fades in with the same crop.
        val thumbnailRequest = Glide.with(applicationContext)
            .load(R.drawable.image_placeholder)
            .apply(RequestOptions.circleCropTransform())

        Glide.with(applicationContext)
            .load(filename ?: "")
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions.circleCropTransform())
            .thumbnail(thumbnailRequest)
            .into(imageView)
    }

    /**
     * Always makes a new player bound to the video and control views, then asks for the stream
     * URL.
     */
    private fun startStream() {
        // a player kept on leaving (paused) goes before its replacement comes
        playerHelper?.releasePlayer()
        playerHelper = ExoPlayerHelper(
            this@LiveSaleActivity,
            binding.videoView, binding.playerControlView,
            this@LiveSaleActivity
        )
        liveSaleViewModel?.requestStream(false)
    }

    override fun provideNavigation(): Navigation? {
        return try {
            // A dispatcher is returned only while the sheet is attached, targeting its container;
            // callers get null otherwise.
            if (bottomSheetFragment != null && bottomSheetFragment!!.isAdded) {
                NavigationDispatcher(
                    bottomSheetFragment!!.childFragmentManager,
                    R.id.container
                )
            } else {
                null
            }
        } catch (e: IllegalStateException) {
            // If the sheet's child manager can't be reached, the screen closes and no navigation
            // is given.
            finish()
            null
        }
    }

    override fun provideLiveSaleViewModel(): LiveSaleViewModel {
        // With a payment in progress the stored id wins, so after a payment flow the same replay
        // reopens. Example: flag true, stored 42 gives a replay of 42 labelled "Replay".
        replayId = if (dataStorage.getBoolean("PROCESSING_PAYMENT")) {
            dataStorage.getInt("LIVE_REPLAY_ID", -1)
        } else {
            // Check if accessed via intent.
            intent?.extras?.getInt("LIVE_REPLAY_ID", -1) ?: -1
        }

        val isLive = replayId == -1

        val comingFrom = getSerializable(intent, "coming_from", CSTransitionSource::class.java)

        fromLocation = if (isLive) "Live" else "Replay"

        // Live and replay share one view-model type and differ only in the interactor and the
        // isReplay flag.
        val interactor: LiveSaleContracts.Interactor = if (isLive) {
            LiveSaleInteractor(
                service,
                serviceManager,
                settingsManager,
                dataStorage,
                csLogger,
                application,
                dataLakeService,
                freshpaintService,
                comingFrom
            )
        } else {
            LiveReplayInteractor(
                service,
                serviceManager,
                application,
                settingsManager,
                dataStorage,
                csLogger,
                replayId,
                dataLakeService,
                freshpaintService,
                comingFrom
            )
        }

        val viewModelFactory = LiveSaleViewModel.Factory(
            service,
            serviceManager,
            application,
            interactor,
            isReplay = !isLive,
            dataStorage,
            settingsManager,
            dataLakeService,
            freshpaintService,
            csLogger
        )

        // ViewModelProvider returns any view model already held for this activity, so the factory
        // runs only when none exists yet.
        return ViewModelProvider(this, viewModelFactory)[LiveSaleViewModel::class.java]
    }

    fun hideBottomSheetToolbar() {
        // Passes true to the sheet's toolbar visibility switch; nothing happens when the sheet is
        // null.
        bottomSheetFragment?.changeToolbarVisibility(true)
    }

    private fun hasPipPermission(
        context: Context,
    ): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        // API 29 and later use unsafeCheckOpNoThrow; older versions use checkOpNoThrow.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOpsManager?.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                context.packageName
            )
        } else {
            appOpsManager?.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                context.packageName
            )
        }
        // A missing AppOpsManager leaves mode null, which counts as not allowed.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    companion object {
        /**
         * Tag used both to show the sheet and to find it after recreation, so the two must stay
         * equal.
         */
        const val BOTTOM_SHEET_FRAGMENT = "BOTTOM_SHEET_FRAGMENT"
    }
}
