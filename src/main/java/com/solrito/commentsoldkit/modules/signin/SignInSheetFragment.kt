/*
 * A bottom sheet that signs a guest in with email and password. On success it stores the session
 * in DataStorage, passes the user id to both event services, dismisses itself and recreates the
 * activity. An optional continue button only dismisses the sheet. The arguments supply
 * fromLocation and showContinue.
 */
package com.solrito.commentsoldkit.modules.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSStatusJWT
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.data.DataStorage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// Asks a guest to sign in to go on with what they started (checkout, waitlist, favorites, ...), named by fromLocation
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class SignInSheetFragment : Hilt_SignInSheetFragment() {
    @Inject
    lateinit var service: CSService
    @Inject
    lateinit var serviceManager: CSServiceManager
    @Inject
    lateinit var dataStorage: DataStorage
    @Inject
    lateinit var freshpaintEventService: FreshpaintEventService
    @Inject
    lateinit var dataLakeService: DataLakeService

    /**
     * Read from the arguments on each access; it is null when there are no arguments or no such
     * key.
     */
    val fromLocation: String?
        get() = arguments?.getString("fromLocation")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign_in_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.sign_in_sheet_continue_button).setOnClickListener { dismiss() }
        // Hidden unless the argument is present and true, since a missing boolean argument reads
        // as false.
        view.findViewById<Button>(R.id.sign_in_sheet_continue_button).isVisible = arguments?.getBoolean("showContinue") == true
        view.findViewById<Button>(R.id.sign_in_sheet_sign_in_button).setOnClickListener {
            // Only the email is trimmed; the password is sent exactly as typed, spaces included.
            val email = view.findViewById<EditText>(R.id.sign_in_sheet_email_field).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.sign_in_sheet_password_field).text.toString()
            // Both fields must be filled before any request is made, and an email of only spaces
            // counts as empty.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(requireContext(), R.string.sign_in_sheet_fields_required, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            serviceManager.makeRequest(true, service.signIn(hashMapOf("email" to email, "password" to password)), object : CSCallback<CSStatusJWT> {
                override fun onSuccess(obj: CSStatusJWT) {
                    // Guest mode, the JWT, the email and the analytics id are all written before
                    // recreate is called below, so the rebuilt screens read the signed-in values.
                    dataStorage.setBoolean("PREFERENCE_IS_GUEST_MODE", false)
                    // A missing token is stored as the literal "notSet" rather than left unset.
                    dataStorage.setString("jwt", obj.jwt ?: "notSet")
                    dataStorage.setString("email", email)
                    dataStorage.setInt("ANALYTICS_USER_ID", obj.id)
                    freshpaintEventService.updateUser(obj.id)
                    dataLakeService.updateUser(obj.id)
                    // a sheet already gone (closed, or its activity made again) leaves the screens as they are
                    if (isAdded) dismiss()
                    // the screen that asked is built again, now for the signed-in shopper
                    activity?.recreate()
                }

                override fun onError(t: Throwable) {
                    Toast.makeText(requireContext(), t.localizedMessage, Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
