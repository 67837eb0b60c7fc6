/*
 * Keeps the two callbacks given to newInstance and runs one before dismissing: the accept callback
 * on accept, the dismiss callback on decline. They are held only in fields, not in arguments, so
 * they must be supplied through newInstance.
 */
package com.solrito.commentsoldkit.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.databinding.FragmentSmsBottomSheetBinding

// Asks the shopper to confirm the SMS terms before the SMS opt-in is saved
class SmsBottomSheetFragment : BottomSheetDialogFragment() {

    private var acceptAction: (() -> Unit)? = null
    private var dismissAction: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(acceptAction: () -> Unit, dismissAction: () -> Unit) = SmsBottomSheetFragment().apply {
            this.acceptAction = acceptAction
            this.dismissAction = dismissAction
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSmsBottomSheetBinding.inflate(inflater, container, false)
        binding.smsSheetAcceptButton.setOnClickListener {
            acceptAction?.invoke()
            // Dismissing after the callback lets it run while the sheet is still attached.
            dismiss()
        }
        binding.smsSheetDeclineButton.setOnClickListener {
            dismissAction?.invoke()
            dismiss()
        }
        return binding.root
    }
}
