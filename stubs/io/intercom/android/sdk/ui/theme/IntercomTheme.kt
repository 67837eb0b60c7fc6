// Stands in for the Intercom Android SDK's io.intercom.android.sdk.ui.theme.IntercomTheme (its colors).
package io.intercom.android.sdk.ui.theme

import androidx.compose.ui.graphics.Color

object IntercomTheme {
    val colors = IntercomColors(cardBorder = Color(0x1F000000))
}

class IntercomColors(val cardBorder: Color)
