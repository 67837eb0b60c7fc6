package com.solrito.commentsoldkit.modules.livesale.utils

// A screen that hosts a navigable sheet; null while the sheet is not shown
interface NavigationProvider {
    fun provideNavigation(): Navigation?
}
