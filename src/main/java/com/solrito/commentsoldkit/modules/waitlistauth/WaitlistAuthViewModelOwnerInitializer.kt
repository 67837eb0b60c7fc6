package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.functions.Function0

class WaitlistAuthViewModelOwnerInitializer(
    private val ownerProducer: Function0<*>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
