/*
 * Renders the waitlist pre-authorization screen as a scrollable Compose column. It reads UI state
 * from the fragment's view model and hands the product row, progress indicator, slider and
 * purchase handling to fragment members. The collected state drives the product, address and card
 * rows. The pickup or ship label, one-time messages and the phone-number check read currentState
 * directly. Their dialogs are built during composition, so every recomposition checks those events
 * again.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController

import com.solrito.commentsoldkit.R

/**
 * An instance is a composable function of PaddingValues that holds the fragment whose view model,
 * strings and composable members it calls.
 */
internal class WaitlistAuthContent(val fragment: WaitlistAuthFragment) :
    @Composable
    ((PaddingValues) -> Unit) {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // collectAsStateWithLifecycle collects the state flow while the lifecycle is at least
        // started, and recomposes on each new value.
        val state by fragment.viewModel.state.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 24.dp,
                    vertical = 8.dp
                )
                .verticalScroll(rememberScrollState())
        ) {
            // The 76dp top gap is added only when fromPopClips is false.
            if (!fragment.fromPopClips) {
                Spacer(modifier = Modifier.height(76.dp))
            }
            // One Text with two black Roboto spans: the purchase message in regular weight, then
            // the as_it_becomes_available string in bold.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontFamily = FontFamily(Font(resId = R.font.roboto))
                        )
                    ) {
                        append(fragment.getString(R.string.preauthorize_purchase_message))
                    }
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily(Font(resId = R.font.roboto))
                        )
                    ) {
                        append(fragment.getString(R.string.as_it_becomes_available))
                    }
                }
            )
            fragment.ProductItem(state.waitListProduct)
            Divider(
                thickness = 1.dp,
                color = colorResource(id = R.color.csDividerNeutral)
            )
            fragment.ShowProgressIndicator()
            // The pickup label is chosen only when a cart exists and its isLocal is true. A null
            // cart or a null isLocal falls through to ship_to.
            val key = if (fragment.viewModel.currentState.cart?.isLocal != null &&
                fragment.viewModel.currentState.cart?.isLocal!!
            ) {
                fragment.getString(R.string.shopping_cart_pickup_at)
            } else {
                fragment.getString(R.string.ship_to)
            }
            // Shows addressString only when a cart exists and isAddressSet is true, otherwise the
            // waitlist_not_set text.
            val value = state.cart?.takeIf { it.isAddressSet }?.addressString ?: fragment.getString(R.string.waitlist_not_set)
            WaitlistInfoItem(
                key = key,
                value = value,
                drawableId = R.drawable.building,
                tintColor = fragment.viewModel.tintColor,
                onClickHandler = ShipToAddressInBag(fragment)
            )
            // Falls back to waitlist_not_set when there is no default card.
            WaitlistInfoItem(
                key = fragment.getString(R.string.pay_with),
                value = state.defaultCard?.formattedCard ?: fragment.getString(R.string.waitlist_not_set),
                drawableId = R.drawable.ic_credit_card,
                tintColor = fragment.viewModel.tintColor,
                onClickHandler = PayWithCardInBag(fragment)
            )
            // Shows the coupon code when one is set, otherwise the generic coupon label.
            WaitlistInfoItem(
                title = fragment.viewModel.couponCode ?: fragment.getString(R.string.shopping_cart_coupon_code),
                tintColor = fragment.viewModel.tintColor,
                onClickHandler = EnterCouponCode(fragment)
            )
            fragment.SlideToFinishOrderView()
            // A dialog opens only when getContentIfNotHandled yields a non-empty string and the
            // fragment has an activity. Its OK button does nothing beyond closing.
            fragment.viewModel.currentState.message?.getContentIfNotHandled()?.let {
                if (it.isNotEmpty()) {
                    fragment.activity?.let { activity ->
                        val builder = AlertDialog.Builder(activity)
                        builder
                            .setMessage(it)
                            .setPositiveButton(R.string.ok) { _, _ ->
                            }
                        builder.show()
                    }
                }
            }
            // Only a false result starts the dialog flow. Cancel dismisses the dialog and calls
            // setProgressBarState again, and the other button navigates to profileFragment. A true
            // or null result does nothing.
            fragment.viewModel.currentState.isPhoneNumberAdded?.getContentIfNotHandled()
                ?.let { phoneNumberAdded ->
                    if (!phoneNumberAdded) {
                        fragment.viewModel.setProgressBarState()
                        fragment.activity?.let { activity ->
                            val builder = AlertDialog.Builder(activity)
                            builder
                                .setMessage(R.string.add_phone_number_to_contact)
                                .setNegativeButton(R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                    fragment.viewModel.setProgressBarState()
                                }
                                .setPositiveButton(R.string.take_me_there) { _, _ ->
                                    fragment.findNavController().navigate(R.id.profileFragment)
                                }
                            builder.show()
                            // This call runs right after show(), before the user presses any
                            // button.
                            fragment.viewModel.setProgressBarState()
                        }
                    }
                }
            // Purchase-success handling is invoked last, on every composition of this column.
            fragment.handlePurchaseSuccess()
        }
    }
}
