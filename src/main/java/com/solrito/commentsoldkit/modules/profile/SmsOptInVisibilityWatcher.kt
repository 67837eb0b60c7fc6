/*
 * Shows the SMS opt-in switch and its text field while the watched field holds non-blank text, and
 * hides both otherwise; afterTextChanged does all the work.
 */
package com.solrito.commentsoldkit.modules.profile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.solrito.commentsoldkit.databinding.FragmentProfileBinding

// The SMS opt-in is offered only while the profile has a phone number
internal class SmsOptInVisibilityWatcher(val binding: FragmentProfileBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null, empty or whitespace-only text counts as no number, so typing only spaces keeps the
        // opt-in hidden, and GONE removes both views from the layout.
        val visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.profileSmsOptinSwitch.visibility = visibility
        binding.profileSmsOptinTextField.visibility = visibility
    }
}
