// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.ui.components.composer.TextInputSource.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

enum class TextInputSource { KEYBOARD }
