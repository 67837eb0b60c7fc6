// Stands in for the Intercom Android SDK's io.intercom.android.sdk.ui.common.StringProvider.
package io.intercom.android.sdk.ui.common

sealed class StringProvider {
    data class ActualString(val text: String) : StringProvider()
}
