// Stands in for the Intercom Android SDK's io.intercom.android.sdk.ui.ReplySuggestion.
package io.intercom.android.sdk.ui

data class ReplySuggestion(val trackingKey: String, val text: String)
