/*
 * A composable for the top bar's title. It shows the fragment's fragmentTitle, or empty text when
 * that is null, on one bold line cut with an ellipsis. It is centred through the ColumnScope
 * passed in, because Modifier.align needs that receiver.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

// The top bar's title: the sheet's title, centred in the bar's column
internal class WaitlistAuthTitle(val fragment: WaitlistAuthFragment, val columnScope: ColumnScope) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = fragment.fragmentTitle.orEmpty(),
            modifier = with(columnScope) { Modifier.align(Alignment.CenterHorizontally) },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(fontWeight = FontWeight.Bold)
        )
    }
}
