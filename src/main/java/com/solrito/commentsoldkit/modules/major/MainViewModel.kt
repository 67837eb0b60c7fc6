package com.solrito.commentsoldkit.modules.major

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// MainActivity's state: whether the screen shown next was reached with the back button (not a new visit)
@HiltViewModel
class MainViewModel @Inject constructor() : ViewModel() {
    private var backPressed = false

    fun setWasBackPressEvent(wasBackPress: Boolean) {
        backPressed = wasBackPress
    }

    // reads the back press once: the screen after it is the only one it applies to
    fun takeWasBackPressEvent(): Boolean = backPressed.also { backPressed = false }
}
