/*
 * Casts whatever the owner producer returns to ViewModelStoreOwner. A result of any other type
 * throws ClassCastException on invoke.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.lifecycle.ViewModelStoreOwner

class WaitlistAuthViewModelOwnerInitializer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
