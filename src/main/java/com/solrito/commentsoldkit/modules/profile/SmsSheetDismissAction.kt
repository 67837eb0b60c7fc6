package com.solrito.commentsoldkit.modules.profile

import com.solrito.commentsoldkit.databinding.FragmentProfileBinding

// The shopper declined the SMS terms: the switch goes back and nothing is saved
internal class SmsSheetDismissAction(val fragment: ProfileFragment, val isChecked: Boolean) : () -> Unit {
    override fun invoke() {
        FragmentProfileBinding.bind(fragment.requireView()).profileSmsOptinSwitch.isChecked = !isChecked
    }
}
