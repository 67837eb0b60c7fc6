// Stands in for the Intercom Android SDK's io.intercom.android.sdk.blocks.lib.models.Block (a block of message text).
package io.intercom.android.sdk.blocks.lib.models

data class Block(val text: String)
