/*
 * A view model that keeps screen state in a StateFlow, which is read as currentState and replaced
 * through setState.
 */
package com.solrito.commentsoldkit.modules.base

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel<S : State>(initialState: S, application: Application) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S> = mutableState.asStateFlow()

    val currentState: S
        get() = mutableState.value

    /**
     * StateFlow skips a value equal to the current one, so setting an equal state does not
     * re-render.
     */
    fun setState(newState: S) {
        mutableState.value = newState
    }

    /**
     * The reducer gets the current state both as its receiver and as its argument.
     */
    fun setState(reducer: S.(S) -> S) {
        mutableState.value = currentState.reducer(currentState)
    }

    fun getStringForResource(@StringRes id: Int): String = getApplication<Application>().getString(id)
}
