/*
 * The caller hands in the slide listener, and it is attached only in onCreateView, so
 * setSlideListener must come before the view is built. The cancel button just dismisses the
 * dialog.
 */
package com.solrito.commentsoldkit.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentDeleteProfileDialogBinding
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlockListener

// Asks the shopper to slide to confirm deleting the account
class DeleteProfileDialogFragment : DialogFragment() {

    private var slideListener: CSSlideToUnlockListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = DeleteProfileDialogFragment()
    }

    fun setSlideListener(listener: CSSlideToUnlockListener) {
        slideListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteProfileDialogBinding.inflate(inflater, container, false)
        binding.deleteProfileSlideToUnlock.text = getString(R.string.delete_profile_slide_text)
        // With no listener set, finishing the slide does nothing.
        slideListener?.let { binding.deleteProfileSlideToUnlock.setOnSlideToUnlockListener(it) }
        binding.deleteProfileCancelButton.setOnClickListener { dismiss() }
        return binding.root
    }
}
