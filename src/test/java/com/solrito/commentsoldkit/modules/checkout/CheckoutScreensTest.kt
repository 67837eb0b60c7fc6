/*
 * Exercises the bag's sub-screens in Robolectric against ShopServerRule's shop, starting each test
 * from a signed-in shopper with one stocked dress in the bag. Each test opens the bag and taps an
 * option row or claim action to reach a fragment. It then drives that fragment's views or view
 * model and waits with awaitUi until the result shows back in the bag. Assertions compare what the
 * screens display with what the shop server stored and with the DEFAULT_SOURCE preference.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.modules.card.ChangePaymentInfoFragment
import com.solrito.commentsoldkit.modules.card.ModifyPaymentDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.checkoutStore

// The bag's screens: the shipping address, the payment method, the free gift's choice
@RunWith(RobolectricTestRunner::class)
class CheckoutScreensTest {
    @get:Rule
    val shop = ShopServerRule()

    private val bag by lazy { Bag(shop) }

    @Before
    fun fillTheBag() {
        bag.stock(1, "Blue Dress", 30.0, "Blue" to "M")
        bag.signIn()
        bag.putInBag(1)
    }

    @Test
    fun shippingAddressIsCheckedAndSaved() {
        bag.open()
        bag.optionRow(R.string.shopping_cart_shipping_address).performClick()
        bag.awaitUi { bag.shown<AddressChangeFragment>()?.view != null }
        val fragment = bag.shown<AddressChangeFragment>()!!
        val form = fragment.binding.addressChangeShippingAddress
        // The fields are filled only after the view model stops loading, so the typed values are
        // the ones the button submits.
        bag.awaitUi { !fragment.viewModel.currentState.isLoading }
        form.shippingAddressLineOneEditText.setText("1 Main St")
        form.shippingAddressCityEditText.setText("Austin")
        // A four-digit zip passes the form, is rejected by the shop, and the dialog shows the
        // shop's message.
        form.shippingAddressZipCodeEditText.setText("7870")
        // what picking Texas in the state drop-down does
        fragment.viewModel.changeState("TX")
        bag.awaitUi { fragment.binding.addressChangeButton.isEnabled }
        fragment.binding.addressChangeButton.performClick()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals("The postal code 7870 is not valid for US", bag.dialogMessage())

        // The button stays enabled after the rejection, so the corrected zip is sent without
        // waiting again.
        form.shippingAddressZipCodeEditText.setText("78701")
        fragment.binding.addressChangeButton.performClick()
        bag.awaitUi { bag.bagFragment()?.view != null && "1 Main St" in bag.texts() }
        // In the bag the street line is followed by a line of city, state and zip.
        assertEquals("Austin, TX 78701", bag.texts()[bag.texts().indexOf("1 Main St") + 1])
        assertEquals("TX", bag.server.checkoutStore.address!!["state"].asString)
    }

    @Test
    fun cardIsAddedChosenAndRemoved() {
        bag.open()
        bag.optionRow(R.string.payment).performClick()
        bag.awaitUi { bag.shown<ChangePaymentInfoFragment>()?.view != null }
        val screen = bag.shown<ChangePaymentInfoFragment>()!!.requireView()
        screen.requireViewById<EditText>(R.id.payment_card_number_edit_text).setText("4242 4242 4242 4242")
        screen.requireViewById<EditText>(R.id.payment_card_cvc_edit_text).setText("123")
        // an expired card shows its error, which goes once the card is added again
        val error = screen.requireViewById<TextView>(R.id.payment_error_text)
        // 12/20 is past and draws the error, while 12/40 adds the card. On the second pass the
        // error text is already non-empty, so it is the radio-button wait below that waits for the
        // card.
        for (expiry in listOf("12/20", "12/40")) {
            screen.requireViewById<EditText>(R.id.payment_card_expiry_edit_text).setText(expiry)
            screen.requireViewById<Button>(R.id.payment_add_card_button).performClick()
            bag.awaitUi { error.text.isNotEmpty() || bag.server.checkoutStore.cards.isNotEmpty() }
        }
        val options = screen.requireViewById<RadioGroup>(R.id.payment_options_group)
        bag.awaitUi { (0 until options.childCount).any { (options.getChildAt(it) as RadioButton).let { b -> b.isChecked && b.text == "Visa ending in 4242" } } }
        // Adding the card clears the earlier expiry error.
        assertEquals("", error.text.toString())

        screen.requireViewById<Button>(R.id.payment_save_button).performClick()
        bag.awaitUi { bag.bagFragment()?.view != null && "Visa ending in 4242" in bag.texts() }
        // Saving stores the chosen card as DEFAULT_SOURCE, formed as card_ followed by the shop's
        // card id.
        assertEquals("card_" + bag.server.checkoutStore.cards.single()["id"].asString, bag.prefs.getString("DEFAULT_SOURCE", null))

        bag.optionRow(R.string.payment).performClick()
        bag.awaitUi { bag.shown<ChangePaymentInfoFragment>()?.view != null }
        val again = bag.shown<ChangePaymentInfoFragment>()!!.requireView().requireViewById<RadioGroup>(R.id.payment_options_group)
        bag.awaitUi { again.childCount > 0 && (again.getChildAt(0) as RadioButton).text == "Visa ending in 4242" }
        // A long click on the card's option opens the modify dialog, and its positive button
        // removes the card from the shop.
        again.getChildAt(0).performLongClick()
        bag.awaitUi { bag.shown<ModifyPaymentDialogFragment>()?.dialog?.isShowing == true }
        (bag.shown<ModifyPaymentDialogFragment>()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        bag.awaitUi { bag.server.checkoutStore.cards.isEmpty() }
    }

    @Test
    fun freeGiftColorAndSizeAreChosen() {
        bag.stock(9, "Free Socks", 8.0, "White" to "S", "White" to "L")
        // Product 9, stocked in sizes S and L, is made the shop's gift.
        bag.server.checkoutStore.gift = 9 to 25.0
        val fragment = bag.open()
        // Calls the claim handler on the fragment directly instead of clicking a view.
        fragment.onClaimClicked()
        bag.awaitUi { bag.shown<GiftWithPurchaseSelectionFragment>()?.view != null }
        val sheet = bag.shown<GiftWithPurchaseSelectionFragment>()!!.requireView()
        // Two spinner entries, one for each stocked variant in order S then L, so index 1 selects
        // L.
        bag.awaitUi { sheet.requireViewById<Spinner>(R.id.gift_with_purchase_size_spinner).adapter?.count == 2 }
        sheet.requireViewById<Spinner>(R.id.gift_with_purchase_size_spinner).setSelection(1)
        bag.awaitUi { bag.bag.currentState.gwpVariant?.size == "L" }
        sheet.requireViewById<Button>(R.id.gwp_claim_button).performClick()
        // Two cart products mean the dress and the claimed gift.
        bag.awaitUi { (bag.bag.currentState.cart as CSDropShipCart).shipments.first().cartProducts.size == 2 }
        assertTrue(9 to 902 in bag.cart)
        // The total stays at the dress order's $38.39, so the gift adds nothing to it.
        assertEquals("$38.39", bag.total())
    }
}
