/*
 * Supplies CreationExtras for creating a ViewModel. It uses the explicit producer's result when
 * present, then the owner's default extras, and finally CreationExtras.Empty.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class WaitlistAuthCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading ownerDelegate.value resolves the lazy owner. An owner that does not implement
        // HasDefaultViewModelProviderFactory yields Empty.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
