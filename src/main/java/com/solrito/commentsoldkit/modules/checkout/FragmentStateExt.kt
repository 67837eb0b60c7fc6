package com.solrito.commentsoldkit.modules.checkout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// Renders each state of a view model while the fragment's view is started, as BaseFragment does
internal fun <S> Fragment.renderStates(states: Flow<S>, render: (S) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            states.collect { render(it) }
        }
    }
}
