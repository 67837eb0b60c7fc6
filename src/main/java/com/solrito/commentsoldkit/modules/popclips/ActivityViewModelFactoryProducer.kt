/*
 * Returns the host activity's default ViewModelProvider.Factory on each call; throws if the
 * fragment is detached.
 */
package com.solrito.commentsoldkit.modules.popclips

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
