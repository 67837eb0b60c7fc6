/*
 * A composable that draws the top bar by calling the fragment's SetupAppBar.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.compose.runtime.Composable

// The sheet's top bar
internal class WaitlistAuthTopBar(val fragment: WaitlistAuthFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        fragment.SetupAppBar()
    }
}
