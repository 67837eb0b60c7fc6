/*
 * Returns the host activity's ViewModelStore, so view models are shared at activity scope.
 */
package com.solrito.commentsoldkit.modules.popclips

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
