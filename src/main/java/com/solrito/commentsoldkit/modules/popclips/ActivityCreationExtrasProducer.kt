/*
 * Supplies view-model CreationExtras: the given producer's non-null result, else the host
 * activity's defaults; throws if the fragment is detached.
 */
package com.solrito.commentsoldkit.modules.popclips

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
