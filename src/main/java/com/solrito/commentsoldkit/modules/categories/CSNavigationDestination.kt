package com.solrito.commentsoldkit.modules.categories

// Where the category screen's view model sends the screen: X_BACK leaves it
enum class CSNavigationDestination {
    /**
     * Leaves the category screen; it is the only destination defined.
     */
    X_BACK
}
