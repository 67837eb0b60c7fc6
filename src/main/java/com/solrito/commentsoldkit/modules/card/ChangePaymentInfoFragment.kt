/*
 * Shows the bag total and the payment options, lets the shopper add a card or pick a method, and
 * saves the choice. Input goes to CardChangeViewModel, which is scoped to this destination and so
 * shared with ModifyPaymentDialogFragment. Each emitted state rebuilds the radio list, and a saved
 * state closes the screen.
 */
package com.solrito.commentsoldkit.modules.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.checkout.BagViewModel
import com.solrito.commentsoldkit.modules.checkout.CardChangeState
import com.solrito.commentsoldkit.modules.checkout.CardChangeViewModel
import com.solrito.commentsoldkit.modules.checkout.RemoveCardCallback
import com.solrito.commentsoldkit.modules.checkout.renderStates
import com.stripe.android.model.CardParams
import kotlinx.coroutines.launch

// The bag's payment method: a saved card, PayPal, Sezzle or Klarna as the shop offers them, or a new card.
// A long press on a card opens the modify-payment dialog.
class ChangePaymentInfoFragment : Fragment() {

    private val viewModel: CardChangeViewModel by hiltNavGraphViewModels(R.id.changePaymentInfoFragment)

    /**
     * Scoped to the whole nav_bag graph, so this reads the same bag view model as the other
     * screens in that graph.
     */
    private val bagViewModel: BagViewModel by hiltNavGraphViewModels(R.id.nav_bag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_payment_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.freshpaintService.viewPaymentInfo()
        view.findViewById<TextView>(R.id.payment_total_text).text =
            getString(R.string.payment_total, arguments?.getString("finalAmount").orEmpty())
        val number = view.findViewById<EditText>(R.id.payment_card_number_edit_text)
        val expiry = view.findViewById<EditText>(R.id.payment_card_expiry_edit_text)
        val cvc = view.findViewById<EditText>(R.id.payment_card_cvc_edit_text)
        view.findViewById<Button>(R.id.payment_add_card_button).setOnClickListener {
            view.findViewById<TextView>(R.id.payment_error_text).text = null
            // Appending two zeros lets the destructuring always find two values. "12/27" gives
            // [12, 27, 0, 0], so month 12 and year 27. "12" gives year 0, and unparsable text
            // gives 0.
            val (month, year) = expiry.text.split("/").map { it.trim().toIntOrNull() ?: 0 } + listOf(0, 0)
            // Every character that is not a digit is stripped from the number, so "4242 4242 4242
            // 4242" is sent as 16 digits. The CVC is sent as typed.
            val added = viewModel.addPaymentMethod(CardParams(number.text.toString().filter { it.isDigit() }, month, year, cvc.text.toString()))
            viewLifecycleOwner.lifecycleScope.launch {
                // The fields are cleared only when adding the card succeeds. The coroutine is
                // cancelled if the view is destroyed first.
                if (added.await()) listOf(number, expiry, cvc).forEach { it.text = null }
            }
        }
        view.findViewById<Button>(R.id.payment_save_button).setOnClickListener { viewModel.saveCurrentPaymentSelection() }
        renderStates(viewModel.state) { render(view, it) }
    }

    private fun render(view: View, state: CardChangeState) {
        view.findViewById<ProgressBar>(R.id.payment_progress).isVisible = state.isLoading
        // The error text is replaced only when getContentIfNotHandled yields a message; otherwise
        // the previous text stays.
        state.error?.getContentIfNotHandled()?.let { view.findViewById<TextView>(R.id.payment_error_text).text = it }
        // After a save the screen pops and returns before rebuilding the options.
        if (state.isSaved?.getContentIfNotHandled() == true) {
            findNavController().popBackStack()
            return
        }
        val appConfig = bagViewModel.appConfig
        // Cards come first, labeled by formattedCard or else their ID. PayPal, Sezzle and Klarna
        // follow when enabled. Each option is keyed by its source string.
        val options = state.cards.map { it.cardID to (it.formattedCard ?: it.cardID) } +
            listOfNotNull(
                ("PAYPAL" to getString(R.string.paypal)).takeIf { appConfig.isPaypalEnabled },
                ("SEZZLE" to getString(R.string.sezzle)).takeIf { appConfig.isSezzleEnabled },
                ("KLARNA" to getString(R.string.klarna)).takeIf { appConfig.isKlarnaEnabled },
            )
        val group = view.findViewById<RadioGroup>(R.id.payment_options_group)
        // The listener is removed first, so clearing and re-adding checked buttons does not call
        // selectPaymentMethod during the rebuild.
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        // Because cards come first, an index below cards.size is that card. With two cards and
        // PayPal, indexes 0 and 1 get long-press handling and index 2 does not.
        options.forEachIndexed { index, (source, label) ->
            group.addView(RadioButton(requireContext()).apply {
                // RadioGroup tracks the checked button by its ID, so each button needs its own.
                id = View.generateViewId()
                text = label
                // The tag holds the source key that the checked-change listener sends to the view
                // model.
                tag = source
                isChecked = source == state.paymentSource
                state.cards.getOrNull(index)?.let { card ->
                    setOnLongClickListener {
                        findNavController().navigate(
                            R.id.modifyPaymentDialogFragment,
                            ModifyPaymentDialogFragmentArgs(RemoveCardCallback(card)).toBundle()
                        )
                        // Returning true consumes the long press, so it is not also handled as a
                        // click.
                        true
                    }
                }
            })
        }
        // The checked button's tag is passed to selectPaymentMethod; a view without a String tag
        // is ignored.
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            (radioGroup.findViewById<View>(checkedId)?.tag as? String)?.let { viewModel.selectPaymentMethod(it) }
        }
    }
}
