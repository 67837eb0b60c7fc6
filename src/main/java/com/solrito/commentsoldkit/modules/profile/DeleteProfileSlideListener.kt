package com.solrito.commentsoldkit.modules.profile

import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlockListener

// The shopper slid to confirm: the dialog closes and the account is deleted
internal class DeleteProfileSlideListener(
    val fragment: ProfileFragment,
    val dialog: DeleteProfileDialogFragment
) : CSSlideToUnlockListener {
    override fun onSlideFinished() {
        dialog.dismiss()
        fragment.profileViewModel.deleteProfile()
    }
}
