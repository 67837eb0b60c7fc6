// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.home.reducers.reduceHomeItemBadge.
package io.intercom.android.sdk.m5.home.reducers

// The text a home item shows as its badge: the unread count, or nothing when there is none
fun reduceHomeItemBadge(badge: Int?): String? = badge?.takeIf { it > 0 }?.toString()
