/*
 * Returns the fragment given at construction, unchanged, on every call.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.fragment.app.Fragment

class WaitlistAuthViewModelOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment { override fun invoke(): Fragment = fragment }
