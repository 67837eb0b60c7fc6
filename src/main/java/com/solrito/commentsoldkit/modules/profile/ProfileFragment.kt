/*
 * Shows and edits the signed-in user's profile: ProfileViewModel supplies the profile and status
 * flags as LiveData, the fragment copies them into the text fields and opt-in switches, and each
 * user edit is sent back through the view model's handle methods. onCreateView must set the
 * binding before setupViews, setupObservers and setupListeners run, since all three read it.
 * onResume reloads the profile every time the screen comes back. SMS opt-in goes through a bottom
 * sheet before it is confirmed, deletion goes through a dialog, and logout writes a SHOW_DEBUG
 * flag to DataStorage before calling MainActivity.logout.
 */
package com.solrito.commentsoldkit.modules.profile

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.databinding.FragmentProfileBinding
import com.solrito.commentsoldkit.entities.CSProfile
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class ProfileFragment : Hilt_ProfileFragment(), ProfileViewModelProvider {

    companion object {
        const val TITLE = "Profile"

        @JvmStatic
        fun newInstance() = ProfileFragment()
    }

    private var _binding: FragmentProfileBinding? = null
    /**
     * This getter throws if it is read before onCreateView or after onDestroyView. That includes
     * the observers and mTextWatcher, which are only valid while the view exists.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var service: CSService
    @Inject
    lateinit var serviceManager: CSServiceManager
    @Inject
    lateinit var settingsManager: CSSettingsManager
    @Inject
    lateinit var dataStorage: DataStorage
    @Inject
    lateinit var csLogger: CSLogger

    /**
     * The view model is created lazily on first use, which is the getAppSpecificTint call in
     * setupViews. This delay is needed because the factory depends on the injected fields.
     */
    internal val profileViewModel: ProfileViewModel by lazy { provideProfileViewModel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        // LiveData delivers values only once the view lifecycle is started. So the first profile
        // arrives after setupListeners has attached its watchers, and filling the fields also
        // passes each loaded value to the view model's handle methods.
        setupViews()
        setupObservers()
        setupListeners()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This also runs when returning from the update-password screen, so the fields are
        // refilled from a fresh load.
        profileViewModel.loadUserProfile()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupViews() {
        // The track shows the app tint when a switch is on and the fixed colour when it is off.
        // Color.parseColor throws if the view model returns a string it cannot parse.
        val trackTint = createColorStateList(
            Color.parseColor(profileViewModel.getAppSpecificTint()),
            Color.parseColor("#29787880")
        )
        val thumbTint = createColorStateList(Color.WHITE, Color.WHITE)

        with(binding) {
            profileSmsOptinSwitch.trackTintList = trackTint
            profileSmsOptinSwitch.thumbTintList = thumbTint
            profileEmailOptinSwitch.trackTintList = trackTint
            profileEmailOptinSwitch.thumbTintList = thumbTint

            // phone field
            profilePhoneTextField.addTextChangedListener(PhoneNumberFormattingTextWatcher())
            // The SMS visibility watcher receives the whole binding, so it can act on views other
            // than the phone field.
            profilePhoneTextField.addTextChangedListener(SmsOptInVisibilityWatcher(this))
        }
    }

    private fun setupObservers() {
        // mTextWatcher is attached only after the fields are filled. This way, loading a profile
        // does not enable the update button; later edits do.
        profileViewModel.getUserProfile().observe(viewLifecycleOwner) { userProfile ->
            updateFieldsWithUserProfile(userProfile)

            // Set up listeners to detect changes
            binding.profilePhoneTextField.addTextChangedListener(mTextWatcher)
            binding.profileFirstNameTextField.addTextChangedListener(mTextWatcher)
            binding.profileLastNameTextField.addTextChangedListener(mTextWatcher)
            binding.profileEmailTextField.addTextChangedListener(mTextWatcher)
        }

        profileViewModel.getMessageString().observe(viewLifecycleOwner) { message ->
            showMessage(message)
        }

        // The update button is disabled on every emission, whether true or false. Only
        // mTextWatcher turns it back on, after the next edit.
        profileViewModel.getControlsEnabled().observe(viewLifecycleOwner) { enabled ->
            setControlsEnabled(enabled)
            binding.profileUpdateButton.isEnabled = false
        }

        // A false status is ignored. When the app name matches "CSKit" in any letter case, the
        // user is asked whether to keep debug settings; otherwise the flag is set to false
        // directly.
        profileViewModel.getLogoutStatus().observe(viewLifecycleOwner) { status ->
            if (status) {
                // If CSKit, open a dialog to choose whether to keep the debug settings
                if (requireContext().getString(R.string.app_name).equals("CSKit", true)) {
                    openDebugAlertDialog()
                } else {
                    // Otherwise log out without showing the debug view
                    tappedLogoutAction(false)
                }
            }
        }
    }

    private fun setupListeners() {
        with(binding) {
            profileFirstNameTextField.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    profileViewModel.handleFirstNameInput(s.toString())
                }
            })

            profileLastNameTextField.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    profileViewModel.handleLastNameInput(s.toString())
                }
            })

            profileEmailTextField.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    profileViewModel.handleEmailInput(s.toString())
                }
            })

            profilePhoneTextField.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    profileViewModel.handlePhoneInput(s.toString())
                }
            })

            // This is a check-change listener, so the programmatic isChecked writes in
            // updateFieldsWithUserProfile also call handleEmailOptInCheck.
            profileEmailOptinSwitch.setOnCheckedChangeListener { _, isChecked ->
                profileViewModel.handleEmailOptInCheck(isChecked)
            }

            // The SMS switch uses a click listener instead. Programmatic isChecked changes
            // therefore never reach the view model, and only user taps do.
            profileSmsOptinSwitch.setOnClickListener {
                // By the time onClick runs, isChecked already holds the new state.
                val isSwitchCheck = profileSmsOptinSwitch.isChecked

                if (isSwitchCheck) {
                    // The accept action receives the fragment, the requested state and the
                    // binding, since this inside with(binding) is the binding.
                    val acceptListener = SmsSheetAcceptAction(this@ProfileFragment, isSwitchCheck, this)
                    val dismissListener = SmsSheetDismissAction(this@ProfileFragment, isSwitchCheck)
                    val bottomSheet = SmsBottomSheetFragment.newInstance(acceptListener, dismissListener)
                    // The sheet cannot be cancelled, so it closes only through its accept or
                    // dismiss actions. Turning the switch off skips the sheet entirely.
                    bottomSheet.isCancelable = false
                    bottomSheet.show(childFragmentManager, "SMS Bottom Sheet")
                } else {
                    profileViewModel.handleSMSOptinCheck(isSwitchCheck)
                }
            }

            // Navigate to Update Password
            profilePasswordChangeButton.setOnClickListener {
                findNavController().navigate(ProfileFragmentDirections.profileFragmentToUpdatePasswordFragment())
            }

            profileUpdateButton.setOnClickListener {
                profileViewModel.handleUpdateProfileButtonClick()
            }

            profileDeleteButton.setOnClickListener {
                val deleteDialog = DeleteProfileDialogFragment.newInstance()
                // The slide listener receives both the fragment and the dialog instance it belongs
                // to.
                deleteDialog.setSlideListener(DeleteProfileSlideListener(this@ProfileFragment, deleteDialog))
                deleteDialog.show(childFragmentManager, "Delete Profile")
            }
        }
    }

    private fun updateFieldsWithUserProfile(userProfile: CSProfile) {
        with(binding) {
            profileFirstNameTextField.setText(userProfile.firstName)
            profileLastNameTextField.setText(userProfile.lastName)
            profileEmailTextField.setText(userProfile.email)
            profilePhoneTextField.setText(userProfile.phoneNumber)

            // If number exists, show the 'sms opt checkbox'
            userProfile.phoneNumber.let { number ->
                if (number != null && !number.isBlank()) {
                    profileSmsOptinSwitch.visibility = View.VISIBLE
                    profileSmsOptinTextField.visibility = View.VISIBLE
                }
            }

            // With Klaviyo enabled, the email switch is shown only when emailOptIn is exactly
            // false; true or null leave its state and visibility untouched. Without Klaviyo it is
            // always shown, and null counts as unchecked.
            if (settingsManager.getAppConfig().isKlaviyoEnabled) {
                // If email has not been opted-in and Klaviyo Enabled
                if (userProfile.emailOptIn == false) {
                    profileEmailOptinSwitch.isChecked = userProfile.emailOptIn
                    profileEmailOptinSwitch.visibility = View.VISIBLE
                    profileEmailOptinTextField.visibility = View.VISIBLE

                }
            } else {
                // always show toggle for non-klaviyo setups
                profileEmailOptinSwitch.isChecked = userProfile.emailOptIn ?: false
                profileEmailOptinSwitch.visibility = View.VISIBLE
                profileEmailOptinTextField.visibility = View.VISIBLE
            }

            // Only the presence of smsOptIn matters, not its value. For example, smsOptIn = false
            // with smsType.hasOptInSMS = true gives a checked switch, while a null smsOptIn always
            // gives unchecked.
            profileSmsOptinSwitch.isChecked =
                userProfile.smsOptIn?.let {
                    userProfile.smsType.hasOptInSMS
                } ?: false

            // smsType.smsMessage is used as a string resource id.
            profileSmsOptinTextField.text = getString(userProfile.smsType.smsMessage)
        }
    }

    private fun setControlsEnabled(enabled: Boolean) {
        // A false value shows the progress bar; nothing else is disabled here.
        binding.progressBar.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    private fun showMessage(message: String) {
        // isVisible skips the toast when the fragment is hidden or detached. Messages that arrive
        // then are dropped.
        if (isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    private fun openDebugAlertDialog() {
        // If the fragment is already detached, the method returns without showing a dialog.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(getString(R.string.debug_alert_logout_message))
            .setPositiveButton(getString(R.string.debug_keep_settings_button)) { _, _ ->
                tappedLogoutAction(false)
            }
            .setNegativeButton(getString(R.string.debug_pick_settings_button)) { _, _ ->
                tappedLogoutAction(true)
            }
            .show()
    }

    /**
     * SHOW_DEBUG is written before logout is called. If the host activity is not a MainActivity,
     * only the flag is stored.
     */
    private fun tappedLogoutAction(showDebug: Boolean) {
        // set the debug value and call logout
        dataStorage.setBoolean("SHOW_DEBUG", showDebug)
        (activity as? MainActivity)?.logout()
    }

    override fun provideProfileViewModel(): ProfileViewModel {
        val factory = ProfileViewModel.Factory(service, serviceManager, settingsManager, csLogger)
        // The provider is scoped to this fragment, so the same ProfileViewModel is returned across
        // configuration changes while the fragment stays in the back stack.
        return ViewModelProvider(this, factory)[ProfileViewModel::class.java]
    }

    private fun createColorStateList(checkedColor: Int, uncheckedColor: Int): ColorStateList {
        // ColorStateList uses the first state set that matches. Disabled states get the same
        // colours as enabled ones, so a disabled switch keeps its tint.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked)
        )

        val colors = intArrayOf(
            checkedColor,   // enabled + checked
            uncheckedColor, // enabled + unchecked
            checkedColor,   // disabled + checked
            uncheckedColor  // disabled + unchecked
        )
        return ColorStateList(states, colors)
    }

    /**
     * This watcher is shared by all four text fields. Any text change turns the update button on,
     * and the button stays on until the next controls-enabled emission turns it off.
     */
    private val mTextWatcher = object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding.profileUpdateButton.isEnabled = true
        }
        override fun afterTextChanged(s: Editable?) {}
    }
}
