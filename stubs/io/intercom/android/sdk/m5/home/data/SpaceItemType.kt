// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.home.data.SpaceItemType.
package io.intercom.android.sdk.m5.home.data

enum class SpaceItemType { MESSAGES, HELP, TICKETS }
