package com.solrito.commentsoldkit.modules.profile

import com.solrito.commentsoldkit.databinding.FragmentProfileBinding

// The shopper confirmed the SMS terms: the switch keeps its place and the opt-in is saved
internal class SmsSheetAcceptAction(
    val fragment: ProfileFragment,
    val isChecked: Boolean,
    val binding: FragmentProfileBinding
) : () -> Unit {
    override fun invoke() {
        binding.profileSmsOptinSwitch.isChecked = isChecked
        fragment.profileViewModel.handleSMSOptinCheck(isChecked)
    }
}
