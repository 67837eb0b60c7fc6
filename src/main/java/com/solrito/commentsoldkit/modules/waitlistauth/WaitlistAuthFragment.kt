/*
 * Shows a waitlisted product inside a Hilt-injected bottom sheet and lets the user slide to
 * authorize its order. newInstance puts the waitlist id into the arguments and sets the title,
 * listener, navigation, binding and source flags as plain fields. onCreate fills navigation from
 * the activity when none was given, onCreateView expands the sheet and builds the Compose tree,
 * onViewCreated asks the view model for the product, and onResume loads the address and sets up
 * the action bar. The composables redraw from viewModel.currentState, and handlePurchaseSuccess
 * moves to the checkout success screen once a purchase is reported.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.BottomSheetBinding
import com.solrito.commentsoldkit.entities.CSWaitlistOrder
import com.solrito.commentsoldkit.modules.checkout.CheckoutSucceededFragment
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationProvider
import com.solrito.commentsoldkit.modules.waitlist.WaitlistFeedFragment
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.show
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlock
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_WaitlistAuthFragment from this annotation, and the annotation argument makes
 * that base extend BottomSheetDialogFragment, which is why dialog can be cast to BottomSheetDialog
 * in onCreateView.
 */
@AndroidEntryPoint(com.google.android.material.bottomsheet.BottomSheetDialogFragment::class)
class WaitlistAuthFragment : Hilt_WaitlistAuthFragment() {

    /**
     * Scoped to this fragment by viewModels(), so one instance is created on first access and
     * shared by every lifecycle method and composable here.
     */
    internal val viewModel: WaitlistViewModel by viewModels()

    /**
     * Set as the action bar title in onResume; newInstance defaults it to TITLE.
     */
    internal var fragmentTitle: String? = null
    /**
     * Read from the arguments on each access; -1 means no id, both when arguments is null and when
     * the key is missing.
     */
    private val waitlistID: Int get() = arguments?.getInt("waitlistID", -1) ?: -1

    /**
     * Close callback handed in through newInstance; null when the caller gives none.
     */
    internal var listener: CloseButtonListener? = null
    /**
     * Target for the screen change in handlePurchaseSuccess; one passed to newInstance is kept,
     * otherwise onCreate may resolve it from the activity.
     */
    var navigation: Navigation? = null
    /**
     * Binding of the hosting bottom sheet; onResume hides its header unless the sheet was opened
     * from pop clips.
     */
    internal var bottomSheetBinding: BottomSheetBinding? = null

    internal var fromReplay = false
    /**
     * fromPopClips changes how onResume treats the action bar and stops onCreate from looking up
     * navigation from the activity.
     */
    internal var fromPopClips = false

    /**
     * One-method callback the caller supplies for the close action.
     */
    interface CloseButtonListener {
        fun onClick()
    }


    override fun onResume() {
        super.onResume()
        // Reloads the address on every resume, before the action bar is configured.
        viewModel.loadAddress()
        (activity as? AppCompatActivity)?.supportActionBar?.title = fragmentTitle
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)

        // If loaded from pop clip, make sure that there is no existing custom view
        // hide action bar and bottom sheet header otherwise
        if (!fromPopClips) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
            // With no binding passed in, the header is left as it is.
            bottomSheetBinding?.header?.visibility = View.GONE
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.customView = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A navigation from newInstance wins. Otherwise the activity's NavigationProvider is asked
        // first, then the activity itself is used if it implements Navigation; if neither applies,
        // navigation stays null and handlePurchaseSuccess moves nowhere.
        if (navigation == null && !fromPopClips) {
            navigation = (activity as? NavigationProvider)?.provideNavigation() ?: activity as? Navigation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // -1 means no id was given, so no request is made.
        if (waitlistID != -1) {
            viewModel.requestWaitlistedProduct(waitlistID)
        }
    }

    /**
     * Expands the sheet before building the view so it opens at full height instead of peeking.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        // The top bar and body come from WaitlistAuthTopBar and WaitlistAuthContent, each given
        // this fragment and invoked as a function; the body also receives the Scaffold's padding
        // values.
        return ComposeView(requireContext()).apply {
            setContent {
                Scaffold(
                    modifier = Modifier.wrapContentHeight(),
                    topBar = { WaitlistAuthTopBar(this@WaitlistAuthFragment)() },
                    containerColor = Color.White,
                    content = { WaitlistAuthContent(this@WaitlistAuthFragment)(it) }
                )
            }
        }
    }


    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun SetupAppBar() {
        // The Card supplies the 7 dp shadow under the bar; the inner Column's 0 dp shadow adds
        // none of its own.
        Card(
            elevation = CardDefaults.cardElevation(
                defaultElevation = 7.dp
            ),
        ) {
            Column(
                modifier = Modifier
                    .then(Modifier.shadow(elevation = 0.dp))
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
            ) {
                // WaitlistAuthTitle receives the enclosing ColumnScope and CloseSheetAction the
                // actions RowScope, each along with this fragment.
                CenterAlignedTopAppBar(title = { WaitlistAuthTitle(this@WaitlistAuthFragment, this)() },
                    modifier = Modifier,
                    actions = { CloseSheetAction(this@WaitlistAuthFragment)(this) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White))
            }
        }
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    internal fun ProductItem(waitListOrder: CSWaitlistOrder?) {
        // Lays out the thumbnail, then name over color, then price; a null order leaves all three
        // texts empty.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The same placeholder is used while loading and on failure; Crop fills the 56 dp
            // square, which is clipped to 6 dp corners.
            GlideImage(
                model = waitListOrder?.thumbnail,
                contentDescription = "Product Image",
                modifier = Modifier
                    .height(56.dp)
                    .width(56.dp)
                    .clip(shape = RoundedCornerShape(6.dp)),
                contentScale = ContentScale.Crop,
                loading = placeholder(R.drawable.image_placeholder),
                failure = placeholder(R.drawable.image_placeholder),
            )
            // weight(1f) gives this column all width left after the image and price, so long names
            // ellipsize on one line instead of pushing the price off the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = waitListOrder?.productName ?: "",
                    modifier = Modifier.wrapContentHeight(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(fontWeight = FontWeight.Bold),
                )
                Text(
                    text = waitListOrder?.color ?: "",
                    modifier = Modifier.wrapContentHeight(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // The price is drawn in the view model's tint color.
            Text(
                waitListOrder?.priceLabel ?: "",
                modifier = Modifier.wrapContentHeight(),
                color = Color(viewModel.tintColor)
            )
        }
    }

    @Composable
    fun SlideToFinishOrderView() {
        // remember keeps the created slider reference across recompositions.
        val mSlideToUnlock = remember { mutableStateOf<CSSlideToUnlock?>(null) }

        // factory runs once to build the slider with the authorize label and the
        // PreAuthorizeOnSlide listener; update reruns when the state it reads changes.
        AndroidView(
            factory = { context ->
                CSSlideToUnlock(context).also { slideToUnlock ->
                    mSlideToUnlock.value = slideToUnlock
                    slideToUnlock.text = getString(R.string.authorize)
                    slideToUnlock.setOnSlideToUnlockListener(PreAuthorizeOnSlide(this@WaitlistAuthFragment))
                }
            },
            modifier = Modifier
                .padding(top = 16.dp, bottom = 16.dp)
                .height(56.dp)
                .fillMaxWidth(),
            update = { slideToUnlock ->

                if (viewModel.currentState.controlsEnabled?.contentIfNotHandled == true) {
                    // Rearms the slider only when the controls-enabled value yields exactly true;
                    // null or false leaves it as is.
                    slideToUnlock.reset()
                }

                if (viewModel.currentState.showContent) {
                    // While content is shown, each update pass resets the slider and makes it
                    // visible.
                    slideToUnlock.reset()
                    slideToUnlock.show()
                }
            }
        )
    }

    @Composable
    fun ShowProgressIndicator() {
        // The spinner appears only when controlsEnabled yields exactly false; null hides it just
        // as true does.
        if ((viewModel.currentState.controlsEnabled?.contentIfNotHandled == false)) {
            Box(
                modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color(viewModel.tintColor))
            }
        }
    }

    internal fun handlePurchaseSuccess() {
        // The body runs only when purchaseSucceeded yields true. The feed fragment is looked up
        // among the fragments of the parent's manager and reloaded; with no parent or no such
        // fragment the reload is skipped.
        if (viewModel.currentState.purchaseSucceeded?.contentIfNotHandled == true) {
            (parentFragment?.parentFragmentManager?.fragments?.find { it is WaitlistFeedFragment }
                    as? WaitlistFeedFragment)?.reloadData()
            // Marks the shared transition holder as pre-authorized before leaving this screen.
            CSTransitionHolderSingleton.getInstance().isPreAuthorized = true
            // Shows the success screen with the waitlist message; nothing happens when navigation
            // is null.
            navigation?.changeFragment(
                CheckoutSucceededFragment.newInstance(getString(R.string.checkout_waitlist_success)),
                false
            )
        }
    }

    companion object {
        /**
         * Default title used by newInstance.
         */
        private var TITLE = "Added to Your Waitlist!"

        fun newInstance(
            waitlistID: Int,
            title: String = TITLE,
            listener: CloseButtonListener? = null,
            navigation: Navigation? = null,
            fromPopClips: Boolean = false,
            fromReplay: Boolean = false,
            bottomSheetBinding: BottomSheetBinding? = null

        ) = WaitlistAuthFragment().apply {
            // Only the id goes into the arguments; every other parameter is set as a plain field
            // on the new instance.
            arguments = Bundle().apply { putInt("waitlistID", waitlistID) }
            this.fragmentTitle = title
            this.listener = listener
            this.navigation = navigation
            this.fromPopClips = fromPopClips
            this.fromReplay = fromReplay
            this.bottomSheetBinding = bottomSheetBinding
        }
    }

}
