/*
 * Returns the ViewModelStore of the lazily resolved owner. The first call triggers the owner's
 * initialization.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class WaitlistAuthViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
