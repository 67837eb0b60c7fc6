package com.solrito.commentsoldkit.modules.checkout.contactform

import androidx.fragment.app.Fragment
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

// Builds the Hilt factory for a nav-graph scoped view model from the back stack entry's default factory.
class ContactFormViewModelFactoryProducer(
    private val fragment: Fragment,
    private val backStackEntryDelegate: Lazy<NavBackStackEntry>
) : () -> ViewModelProvider.Factory {
    /**
     * The back stack entry is read only when the factory is asked for, so it must exist by then.
     * The activity must be attached, or requireActivity throws.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return HiltViewModelFactory(
            fragment.requireActivity(),
            backStackEntryDelegate.value.defaultViewModelProviderFactory
        )
    }
}
