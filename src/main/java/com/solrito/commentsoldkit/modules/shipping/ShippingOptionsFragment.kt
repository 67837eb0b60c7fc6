/*
 * Shows a Compose screen for choosing a shipping option for one shipment, using the shipment id
 * and title from navigation arguments. The view model's uiState is collected into a
 * ShippingOptionsState, and that state drives the option list, the bottom bar, a progress overlay
 * and the return to the previous screen. Tapping a row stores its index locally for highlighting
 * and passes the state and index to the view model. The nullable updateShippingOptionComplete flag
 * controls the exit: false shows a spinner, true pops the back stack. A countdown composable and a
 * helper that opens a pickup address in Google Maps support the row content.
 */
@file:Suppress("DEPRECATION_ERROR") // the shipping options keep their RippleTheme (deprecated as an error in Compose Material 1.7)
package com.solrito.commentsoldkit.modules.shipping

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSShippingOption
import com.solrito.commentsoldkit.utils.toFormattedTimerString
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import java.time.Instant

/**
 * The explicit base-class form of the annotation makes Hilt generate Hilt_ShippingOptionsFragment,
 * which this class extends, so that injection happens.
 */
@AndroidEntryPoint(Fragment::class)
internal class ShippingOptionsFragment : Hilt_ShippingOptionsFragment() {
    /**
     * Supplies shipmentId for loading and shipmentTitle for the app bar title.
     */
    private val args: ShippingOptionsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The composition is disposed when the fragment's view lifecycle is destroyed, not when
        // the view is detached, so it survives detach and reattach of the view.
        val view = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                val viewModel: ShippingOptionsViewModel = hiltViewModel()
                // Asks the view model to load options for the navigated shipment; the results
                // arrive through uiState.
                viewModel.getData(args.shipmentId)
                Scaffold(
                    topBar = {
                        SetupAppBar()
                    },
                    containerColor = Color.White,
                    content = { padding ->
                        val state by viewModel.uiState.collectAsState()
                        ShippingOptions(padding, state, viewModel)
                    }
                )
            }
        }
        return view
    }

    @Composable
    private fun SetupAppBar() {
        val colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.White,
        )
        CenterAlignedTopAppBar(
            title = {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                    text = args.shipmentTitle,
                    fontWeight = FontWeight.Bold
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    parentFragmentManager.popBackStack()
                }) {
                    ShippingOptionsBackIcon()
                }
            },
            colors = colors,
            modifier = Modifier.shadow(elevation = 0.dp)
        )
    }

    @Composable
    private fun SetupBottomBar(state: ShippingOptionsState) {
        // hiltViewModel() here uses the same store owner as the one in onCreateView, so the bottom
        // bar and the list share one view model instance.
        val viewModel: ShippingOptionsViewModel = hiltViewModel()


        BottomAppBar(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .shadow(elevation = 0.dp),
            containerColor = Color.White,
            content = {
                BottomBarContent(state, viewModel)
            }
        )
    }

    @Composable
    private fun ShippingOptions(values: PaddingValues, state: ShippingOptionsState, viewModel: ShippingOptionsViewModel) {
        val listState = rememberLazyListState()
        // -1 means the user has not picked a row yet. remember keeps the value across
        // recompositions but not across configuration changes.
        var selectedIndex by remember { mutableIntStateOf(-1) }
        // Updates the local highlight and also hands the current state snapshot with the index to
        // the view model.
        val onItemClick: (Int) -> Unit = { index ->
            selectedIndex = index
            viewModel.onShippingOptionSelected(state, index)
        }

        // The Box lets the progress indicator draw centered on top of the list column.
        Box(contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier
                    .padding(values)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Divider(
                    thickness = 1.dp,
                    color = colorResource(R.color.csDividerNeutral)
                )
                // weight(1f) gives the list whatever height is left, which keeps the lower divider
                // and bottom bar pinned to the bottom.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    // The fragment and selectedIndex are passed so the item code can use fragment
                    // members and draw the highlighted row.
                    ShippingOptionItems(state, this@ShippingOptionsFragment, onItemClick, selectedIndex)
                }
                Divider(thickness = 1.dp, color = colorResource(R.color.csDividerNeutral))

                SetupBottomBar(state)
            }

            // Only an explicit false shows the spinner; null shows neither the spinner nor the
            // exit.
            if (state.updateShippingOptionComplete == false) {
                Box(contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        color = Color(viewModel.tintColor),
                    )
                }
            }

            if (state.updateShippingOptionComplete == true) {
                // Keying on Unit runs the pop once when this branch enters composition, instead of
                // on every recomposition.
                LaunchedEffect(Unit) { parentFragmentManager.popBackStack() }
            }
        }
    }

    @Composable
    internal fun ShippingOptionRowItem(option: CSShippingOption, index: Int, selected: Boolean, onClick: (Int) -> Unit) {
        val viewModel: ShippingOptionsViewModel = hiltViewModel()
        // Rows get a ripple tinted with the view model's tintColorAlpha instead of the default
        // ripple color.
        CompositionLocalProvider(
            LocalRippleTheme provides DefaultTintRippleTheme(viewModel)
        ) {
            ShippingOptionRowContent(selected, viewModel, onClick, index, option, this@ShippingOptionsFragment)
        }
    }

    @Composable
    fun CartFreeShippingTimer(freeShippingTimerEnd: Int) {
        // The remaining time is computed only once, from epoch seconds. An end 90 seconds ahead
        // gives (end − now) × 1000 = 90000 ms; later changes to freeShippingTimerEnd do not reset
        // it.
        var timerMilliseconds by remember {
            mutableLongStateOf((freeShippingTimerEnd - Instant.now().epochSecond) * 1000)
        }

        // Because the effect is keyed on timerMilliseconds, each decrement restarts it. This
        // produces a one-second tick, for example 3000 → 2000 → 1000 → 0.
        LaunchedEffect(timerMilliseconds) {
            delay(1000)
            timerMilliseconds -= 1000
        }

        // The icon and text render only while time remains, so the row disappears once the count
        // reaches 0 or goes below it.
        if (timerMilliseconds > 0L) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The same red resource tints the icon and colors the text.
                val timerColor = colorResource(R.color.csExpiryTimeColorRed)
                Image(
                    painter = painterResource(id = R.drawable.ic_multi_shipment_timer),
                    contentDescription = "",
                    modifier = Modifier.padding(end = 2.dp),
                    colorFilter = ColorFilter.tint(timerColor)
                )

                Text(
                    text = timerMilliseconds.toFormattedTimerString(),
                    style = TextStyle(
                        color = colorResource(R.color.csExpiryTimeColorRed),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                        letterSpacing = 0.25.sp,
                        lineHeight = 24.sp,
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        ),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None
                        )
                    )
                )
            }
        }
    }

    internal fun navigateToLocalPickupLocation(localPickupLocation: String?) {
        // With no address, nothing is launched.
        if (localPickupLocation == null) return
        // Create a Uri from an intent string. Use the result to create an Intent.
        val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(localPickupLocation)}")
        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        var mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps")

        // Attempt to start an activity that can handle the Intent
        startActivity(mapIntent)

    }

    /**
     * Both the ripple color and its alpha come from tintColorAlpha; lightTheme = true selects the
     * light-theme alpha set.
     */
    private class DefaultTintRippleTheme(val viewModel: ShippingOptionsViewModel): RippleTheme {
        @Composable
        override fun defaultColor(): Color = Color(viewModel.tintColorAlpha)

        @Composable
        override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(
            Color(viewModel.tintColorAlpha), lightTheme = true
        )
    }

    /**
     * These labels are fixed English strings, not Android string resources.
     */
    companion object {
        const val FREE_SHIPPING = "FREE SHIPPING"
        const val GET_DIRECTIONS = "Get Directions"
        const val SAVE_BUTTON_TEXT = "Save"
    }
}
