package com.solrito.commentsoldkit.modules.livesale.utils

import androidx.fragment.app.Fragment

// Moves a sheet or screen to another fragment
interface Navigation {
    fun changeFragment(fragment: Fragment, addToBackStack: Boolean)
}
