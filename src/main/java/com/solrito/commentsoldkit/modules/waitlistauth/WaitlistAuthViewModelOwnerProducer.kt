package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.fragment.app.Fragment

import kotlin.jvm.functions.Function0

class WaitlistAuthViewModelOwnerProducer(
    private val fragment: Fragment
) : Function0<Fragment> { override fun invoke(): Fragment = fragment }
