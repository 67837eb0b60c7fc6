package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.solrito.commentsoldkit.R

// The top bar's actions (a RowScope receiver taken as a parameter): closing the sheet, as the screen that opened it does it
internal class CloseSheetAction(val fragment: WaitlistAuthFragment) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // With no listener set, the button does nothing; closing is up to whoever set the
        // listener.
        IconButton(onClick = { fragment.listener?.onClick() }) {
            // The close label doubles as the icon's accessibility description.
            Icon(imageVector = Icons.Default.Close, contentDescription = fragment.getString(R.string.waitlist_close))
        }
    }
}
