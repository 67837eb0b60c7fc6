/*
 * Sends the two typed passwords through the service manager when save is tapped, and shows the
 * reply's message in a toast. The screen closes only when the reply says the change succeeded. The
 * fields are read at tap time, so the latest input is what gets sent.
 */
package com.solrito.commentsoldkit.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.databinding.FragmentUpdatePasswordBinding
import com.solrito.commentsoldkit.entities.CSStatus
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// The profile's "change password": the shopper gives the current password and a new one
@AndroidEntryPoint(Fragment::class)
class UpdatePasswordFragment : Hilt_UpdatePasswordFragment() {
    @Inject
    lateinit var service: CSService
    @Inject
    lateinit var serviceManager: CSServiceManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUpdatePasswordBinding.inflate(inflater, container, false)
        binding.updatePasswordSaveButton.setOnClickListener {
            // The keys are the field names the request body uses. Values are sent as typed, empty
            // ones included, since nothing checks them here.
            val passwords = hashMapOf(
                "current_password" to binding.updatePasswordCurrentTextField.text.toString(),
                "new_password" to binding.updatePasswordNewTextField.text.toString()
            )
            serviceManager.makeRequest(true, service.updatePassword(passwords), object : CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus) {
                    obj.message?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
                    // A reply that is not successful keeps the shopper on this screen with the
                    // server's message, if any, so the input can be corrected.
                    if (obj.isSuccessful) findNavController().navigateUp()
                }

                override fun onError(t: Throwable) {
                    // Failures reported through onError show the throwable's localized message and
                    // leave the screen open.
                    Toast.makeText(requireContext(), t.localizedMessage, Toast.LENGTH_LONG).show()
                }
            })
        }
        return binding.root
    }
}
