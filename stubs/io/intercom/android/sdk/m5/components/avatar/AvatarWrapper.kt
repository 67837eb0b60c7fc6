// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.components.avatar.AvatarWrapper.
package io.intercom.android.sdk.m5.components.avatar

import io.intercom.android.sdk.models.Avatar

data class AvatarWrapper(val avatar: Avatar)
