/*
 * The onboarding screen layouts; Gson reads "full_height" as FULL_HEIGHT.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

enum class CSOnboardingScreenType {
    @SerializedName("full_height") FULL_HEIGHT
}
