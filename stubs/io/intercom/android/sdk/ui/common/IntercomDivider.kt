// Stands in for the Intercom Android SDK's io.intercom.android.sdk.ui.common.IntercomDivider composable.
package io.intercom.android.sdk.ui.common

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.ui.theme.IntercomTheme

@Composable
fun IntercomDivider(modifier: Modifier = Modifier) {
    Divider(modifier = modifier, color = IntercomTheme.colors.cardBorder)
}
