// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.utils.KeyboardState.
package io.intercom.android.sdk.m5.conversation.utils

data class KeyboardState(val isVisible: Boolean)
