/*
 * Builds an alert dialog from the navigation argument's callback. Its title heads the dialog, and
 * its onRemove runs against the payment screen's view model when Remove is tapped. Cancel only
 * dismisses.
 */
package com.solrito.commentsoldkit.modules.card

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.checkout.CardChangeViewModel

// Asks what to do with a saved payment method (remove it), for the payment screen below it
class ModifyPaymentDialogFragment : DialogFragment() {

    private val args: ModifyPaymentDialogFragmentArgs by navArgs()

    /**
     * Uses the same nav graph scope as ChangePaymentInfoFragment, so both screens use one
     * CardChangeViewModel instance.
     */
    private val viewModel: CardChangeViewModel by hiltNavGraphViewModels(R.id.changePaymentInfoFragment)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val callback = args.modifyPaymentCallback
        return AlertDialog.Builder(requireContext())
            .setTitle(callback.title)
            .setPositiveButton(R.string.remove_payment_method) { _, _ -> callback.onRemove(viewModel) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
