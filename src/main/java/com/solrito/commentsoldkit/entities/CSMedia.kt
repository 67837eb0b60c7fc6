package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// A product photo or video
data class CSMedia(
    @SerializedName("media_url") val mediaURL: String? = null
) : Serializable {

    // HLS streams are served as .m3u8 playlists
    fun isHLSVideo(): Boolean {
        return mediaURL?.substringBefore('?')?.endsWith(".m3u8", ignoreCase = true) == true
    }
}
