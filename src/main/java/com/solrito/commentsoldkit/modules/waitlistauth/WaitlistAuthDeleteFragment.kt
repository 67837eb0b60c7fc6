/*
 * Shows the removal question for the product named in the arguments. Delete disables itself and
 * asks WaitlistViewModel to remove the waitlist id. The state flow, collected while the view is
 * started, reports either the removal, which goes to the listener, or a message, which re-enables
 * Delete and is shown in a dialog. Cancel dismisses the parent dialog.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solrito.commentsoldkit.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

// Asks whether to take the product off the waitlist; once the shop has removed it, the listener is told
@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class WaitlistAuthDeleteFragment : Hilt_WaitlistAuthDeleteFragment() {

    /**
     * The sheet uses this to reload the waitlist tab and close itself.
     */
    interface DeleteListener {
        fun onDeleted()
    }

    internal val viewModel: WaitlistViewModel by viewModels()

    // kept in the arguments, which the system gives back to a recreated fragment
    private val waitlistID: Int get() = arguments?.getInt("waitlistID", -1) ?: -1
    /**
     * A missing name leaves a blank where the name goes in the message.
     */
    private val productName: String get() = arguments?.getString("productName").orEmpty()
    /**
     * Not saved in the arguments, so a recreated fragment has none until its parent sets it again.
     * Until then, a removal goes unreported.
     */
    internal var listener: DeleteListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_waitlist_auth_delete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.waitlist_delete_message).text = getString(R.string.waitlist_remove_message, productName)
        view.findViewById<Button>(R.id.waitlist_delete_button).setOnClickListener {
            // Disabled at once so a second tap cannot send another removal while the first is
            // pending; only a shown message enables it again.
            it.isEnabled = false
            viewModel.removeWaitlistProduct(waitlistID)
        }
        // Only a DialogFragment parent, such as the sheet, is dismissed; under any other parent
        // the tap does nothing.
        view.findViewById<Button>(R.id.waitlist_delete_cancel_button).setOnClickListener {
            (parentFragment as? DialogFragment)?.dismiss()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and resumes on return. Because each Event is taken
            // only once, a removal or message is not handled twice after a restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    if (state.waitListProductRemoved?.contentIfNotHandled == true) {
                        listener?.onDeleted()
                    }
                    // A null or empty message shows nothing and leaves Delete disabled.
                    state.message?.contentIfNotHandled?.takeIf { it.isNotEmpty() }?.let { message ->
                        view.findViewById<Button>(R.id.waitlist_delete_button).isEnabled = true
                        AlertDialog.Builder(requireContext())
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The listener is set on the instance directly, unlike the id and name, which survive
         * recreation in the arguments.
         */
        fun newInstance(waitlistID: Int, productName: String, listener: DeleteListener) =
            WaitlistAuthDeleteFragment().apply {
                arguments = Bundle().apply {
                    putInt("waitlistID", waitlistID)
                    putString("productName", productName)
                }
                this.listener = listener
            }
    }
}
