package com.solrito.commentsoldkit.modules.livesale.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// Navigation inside one container: each fragment replaces the one shown, optionally so that back returns to it
class NavigationDispatcher(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int
) : Navigation {

    override fun changeFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = fragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }
}
