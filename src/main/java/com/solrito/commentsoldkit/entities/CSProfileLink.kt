package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// A link the profile screen lists
data class CSProfileLink(
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String
) : Serializable

// The shop's own copy of the app policy page is left out: the profile lists the app's policy link first
internal fun profileLinkFilter(link: CSProfileLink): Boolean {
    return link.url.contains(CSAppConfig.APP_POLICY_KEY, ignoreCase = true)
}
