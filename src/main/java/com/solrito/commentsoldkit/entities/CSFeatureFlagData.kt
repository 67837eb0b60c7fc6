/*
 * Holds the pop clip feature flags read by Gson. A flag missing from the JSON stays null, not
 * false.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CSFeatureFlagData(
    @SerializedName("mobile_app_pop_clips_enabled") val mobileAppPopClipsEnabled: Boolean? = null,
    @SerializedName("mobile_app_pop_clips_pdp_enabled") val mobileAppPopClipsPdpEnabled: Boolean? = null
) : Serializable
