// Stands in for the Intercom Android SDK's io.intercom.android.sdk.models.Avatar.
package io.intercom.android.sdk.models

class Avatar private constructor(val imageUrl: String, val initials: String) {
    companion object {
        @JvmStatic
        fun create(imageUrl: String, initials: String): Avatar = Avatar(imageUrl, initials)
    }
}
