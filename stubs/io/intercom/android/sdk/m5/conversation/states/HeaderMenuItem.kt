// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem.
package io.intercom.android.sdk.m5.conversation.states

interface HeaderMenuItem
