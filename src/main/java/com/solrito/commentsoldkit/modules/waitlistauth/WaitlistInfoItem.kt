/*
 * Two Compose rows for the pre-authorization sheet. Both are full-width and clickable, end in a
 * tinted forward arrow, and are followed by a neutral divider. One shows a tinted icon with a bold
 * label over a value; the other shows a single tinted title. Taps go straight to onClickHandler.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrito.commentsoldkit.R

// A row of the pre-authorization sheet: what it is (ship to, pay with) and its value; a tap changes it
@Composable
fun WaitlistInfoItem(key: String, value: String, drawableId: Int, tintColor: Int, onClickHandler: () -> Unit) {
    // clickable comes before the vertical padding, so the padded area takes taps as well.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClickHandler)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The key doubles as the icon's content description.
        Icon(
            painter = painterResource(id = drawableId),
            contentDescription = key,
            modifier = Modifier.size(24.dp),
            tint = Color(tintColor)
        )
        // weight(1f) takes the room left over, which pushes the arrow to the end.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(text = key, style = TextStyle(fontWeight = FontWeight.Bold))
            Text(text = value)
        }
        Icon(imageVector = Icons.Default.ArrowForward, contentDescription = null, tint = Color(tintColor))
    }
    // The divider is emitted after the Row, not inside it, so where it sits depends on the
    // caller's layout.
    Divider(thickness = 1.dp, color = colorResource(id = R.color.csDividerNeutral))
}

// A row with only a title, such as the coupon code to add
@Composable
fun WaitlistInfoItem(title: String, tintColor: Int, onClickHandler: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClickHandler)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title fill the row, so the arrow stays at the end.
        Text(text = title, modifier = Modifier.weight(1f), color = Color(tintColor))
        Icon(imageVector = Icons.Default.ArrowForward, contentDescription = null, tint = Color(tintColor))
    }
    Divider(thickness = 1.dp, color = colorResource(id = R.color.csDividerNeutral))
}
