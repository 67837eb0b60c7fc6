/*
 * Navigation directions from the profile screen; its one action leads to the password-update
 * screen.
 */
package com.solrito.commentsoldkit.modules.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.R

class ProfileFragmentDirections private constructor() {
    companion object {
        /**
         * The action carries no arguments.
         */
        fun profileFragmentToUpdatePasswordFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.profileFragmentToUpdatePasswordFragment)
    }
}
