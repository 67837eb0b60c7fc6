/*
 * Holds the profile screen's state for a fragment that observes four LiveData values: the profile,
 * a message, whether the controls are enabled, and a logout flag. Every request first disables the
 * controls and enables them again when the answer or an error arrives. The handle*Input methods
 * only cache the text fields, which are sent together by the update button. Opt-ins go out one key
 * at a time. The nested Factory builds the model.
 */
package com.solrito.commentsoldkit.modules.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSPostProfile
import com.solrito.commentsoldkit.entities.CSProfile
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.utils.CSSettingsManager

// The signed-in shopper's profile: loads it, keeps the shopper's edits, saves them, the opt-ins and the deletion
class ProfileViewModel(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val settingsManager: CSSettingsManager,
    private val csLogger: CSLogger
) : ViewModel() {

    private val userProfile = MutableLiveData<CSProfile>()
    private val messageString = MutableLiveData<String>()
    private val controlsEnabled = MutableLiveData<Boolean>()
    private val logoutStatus = MutableLiveData<Boolean>()

    /**
     * Set only by the handle*Input calls; loadUserProfile does not fill them.
     */
    private var firstName = ""
    private var lastName = ""
    private var email = ""
    private var phoneNumber = ""
    /**
     * Null until the profile loads, so any switch event before then counts as a change.
     */
    private var emailOptIn: Boolean? = null

    fun getUserProfile(): LiveData<CSProfile> = userProfile

    fun getMessageString(): LiveData<String> = messageString

    fun getControlsEnabled(): LiveData<Boolean> = controlsEnabled

    fun getLogoutStatus(): LiveData<Boolean> = logoutStatus

    fun getAppSpecificTint(): String = settingsManager.appConfig.colors.tint

    // Loads the profile from the shop
    fun loadUserProfile() {
        // The controls stay off until the profile or an error arrives.
        controlsEnabled.value = false
        serviceManager.makeRequest(true, service.getUserProfile(), object : CSCallback<CSProfile> {
            override fun onSuccess(obj: CSProfile) {
                emailOptIn = obj.emailOptIn
                userProfile.value = obj
                controlsEnabled.value = true
            }

            override fun onError(t: Throwable) = showError(t)
        })
    }

    fun handleFirstNameInput(firstName: String) {
        this.firstName = firstName
    }

    fun handleLastNameInput(lastName: String) {
        this.lastName = lastName
    }

    fun handleEmailInput(email: String) {
        this.email = email
    }

    fun handlePhoneInput(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    // The switch also reports the value the profile filled in: only a change is sent
    fun handleEmailOptInCheck(isChecked: Boolean) {
        // If the profile says true and the screen sets the switch to true, nothing is sent. A flip
        // to false is sent, and emailOptIn becomes false only when the shop accepts it.
        if (isChecked == emailOptIn) return
        updateOptIn(EMAIL_OPT_IN, isChecked) { emailOptIn = isChecked }
    }

    fun handleSMSOptinCheck(isChecked: Boolean) {
        // Nothing stores the SMS value, so every call is sent.
        updateOptIn(SMS_OPT_IN, isChecked) {}
    }

    fun handleUpdateProfileButtonClick() {
        controlsEnabled.value = false
        val profile = CSPostProfile(firstName, lastName, email, phoneNumber)
        // The answer only shows its message and enables the controls again.
        serviceManager.makeRequest(true, service.updateUserProfile(profile), statusCallback {})
    }

    // Deletes the shopper's account, then signs the shopper out
    fun deleteProfile() {
        controlsEnabled.value = false
        // logoutStatus turns true only when the shop reports success.
        serviceManager.makeRequest(true, service.deleteUserProfile(), statusCallback { logoutStatus.value = true })
    }

    private fun updateOptIn(key: String, isChecked: Boolean, onSaved: () -> Unit) {
        controlsEnabled.value = false
        // The body is a map with one key, for example {"email_opt_in": false}.
        serviceManager.makeRequest(true, service.updateOptIn(hashMapOf(key to isChecked)), statusCallback(onSaved))
    }

    // Shows the shop's answer and runs onSaved when the shop accepted the change
    private fun statusCallback(onSaved: () -> Unit) = object : CSCallback<CSStatus> {
        override fun onSuccess(obj: CSStatus) {
            // Any message is shown, even on failure; onSaved runs only on success.
            obj.message?.let { messageString.value = it }
            controlsEnabled.value = true
            if (obj.isSuccessful) onSaved()
        }

        override fun onError(t: Throwable) = showError(t)
    }

    private fun showError(t: Throwable) {
        csLogger.logError(t.localizedMessage)
        // With no localized message, the text shown is empty.
        messageString.value = t.localizedMessage.orEmpty()
        controlsEnabled.value = true
    }

    /**
     * Ignores modelClass and always builds a ProfileViewModel, hence the unchecked cast.
     */
    class Factory(
        private val service: CSService,
        private val serviceManager: CSServiceManager,
        private val settingsManager: CSSettingsManager,
        private val csLogger: CSLogger
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ProfileViewModel(service, serviceManager, settingsManager, csLogger) as T
    }

    companion object {
        const val EMAIL_OPT_IN = "email_opt_in"
        const val SMS_OPT_IN = "sms_opt_in"
    }
}
