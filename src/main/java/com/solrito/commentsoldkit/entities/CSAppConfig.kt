/*
 * Holds the app's remote configuration as a Serializable value that Gson fills from JSON, with
 * each field tied to a JSON key by its annotation. Besides the raw flags, keys and URLs, it works
 * out a few values when they are read: whether Square is usable, the supported countries, the
 * Android minimum version and the profile links to show. These getters only read stored fields and
 * keep no state of their own, so they can be called in any order.
 */
package com.solrito.commentsoldkit.entities

import android.content.Context
import com.solrito.commentsoldkit.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches a field that has no SerializedName, such as countries, by its Kotlin name.
 * profile_links and countries are private and are reached only through the getters below.
 */
data class CSAppConfig(
    @SerializedName("autoplay_stl_videos")
    val isAutoplaySTLVideos: Boolean = false,
    @SerializedName("autoplay_fit_videos")
    val isAutoplayFitVideos: Boolean = false,
    @SerializedName("cart_expiration_warning_enabled")
    val isCartExpirationWarningEnabled: Boolean = false,
    @SerializedName("colors")
    val colors: CSColors = CSColors(),
    @SerializedName("facebook_advertiser_tracking_enabled")
    val isFacebookAdvertiserTrackingEnabled: Boolean? = false,
    @SerializedName("facebook_app_id")
    val facebookAppId: String? = null,
    @SerializedName("favorites_enabled")
    val isFavoritesEnabled: Boolean = false,
    @SerializedName("feature_flags")
    val featureFlags: CSFeatureFlagData? = null,
    @SerializedName("guest_checkout_enabled")
    val isGuestCheckoutEnabled: Boolean? = true,
    @SerializedName("hide_shop_tab")
    val hideShopTab: Boolean? = true,
    @SerializedName("images")
    val images: CSImages = CSImages(),
    @SerializedName("intercom_app_id")
    val intercomAppId: String? = "",
    @SerializedName("intercom_enabled")
    val isIntercomEnabled: Boolean = false,
    @SerializedName("intercom_key_android")
    val intercomKeyAndroid: String? = null,
    @SerializedName("klarna_enabled")
    val isKlarnaEnabled: Boolean = false,
    @SerializedName("klaviyo_enabled")
    val isKlaviyoEnabled: Boolean = false,
    @SerializedName("live_enabled")
    val isLiveEnabled: Boolean = true,
    @SerializedName("onboarding_screen_type")
    val onboardingScreen: CSOnboardingScreenType = CSOnboardingScreenType.FULL_HEIGHT,
    @SerializedName("order_notes_enabled")
    val isOrderNotesEnabled: Boolean = true,
    @SerializedName("payment_provider")
    val paymentProvider: String = "",
    @SerializedName("paypal_enabled")
    val isPaypalEnabled: Boolean = false,
    @SerializedName("profile_links")
    private val profile_links: List<CSProfileLink>? = emptyList(),
    @SerializedName("pusherCluster")
    val pusherCluster: String = "",
    @SerializedName("pusherKey")
    val pusherKey: String = "",
    @SerializedName("session_timeout")
    val attributionInterval: Int = 14400,
    @SerializedName("sezzle_enabled")
    val isSezzleEnabled: Boolean = false,
    @SerializedName("square_application_id")
    val squareAppId: String? = "",
    @SerializedName("stripe_enabled")
    val isStripeEnabled: Boolean = false,
    @SerializedName("stripe_key")
    val stripeKey: String = "",
    @SerializedName("waitlist_auth_enabled")
    val isWaitlistAuthEnabled: Boolean = false,
    @SerializedName("waitlist_auth_w_coupon")
    val isWaitlistAuthWCoupon: Boolean = false,
    @SerializedName("minimum_app_versions")
    val minimumVersion: CSAppVersions? = null,
    @SerializedName("require_phone_number_enabled")
    val isRequirePhoneNumberEnabled: Boolean = false,
    private val countries: List<String>? = emptyList(),
    @SerializedName("pdp_clip_launch_delay")
    val pdpClipLaunchDelay: Long = 3_000L,
    @SerializedName("pdp_clip_navigation_enabled")
    val isPdpClipNavigationEnabled: Boolean = true,
    @SerializedName("pdp_clip_auto_volume_enabled")
    val isPdpClipAutoVolumeEnabled: Boolean = true,
    @SerializedName("media_gallery_api_url")
    val mediaGalleryApiUrl: String? = null,
    @SerializedName("media_gallery_file_category")
    val mediaGalleryFileCategory: String? = null,
    @SerializedName("media_gallery_shop_id")
    val mediaGalleryShopId: String? = null,
    @SerializedName("media_gallery_placeholder_url")
    val mediaGalleryPlaceholderUrl: String? = null,
    @SerializedName("data_lake_base_url")
    val dataLakeBaseUrl: String? = null
) : Serializable {

    // Because it is declared in the body and not the constructor, it is left out of equals,
    // hashCode, copy and toString. The private setter means Gson, which writes fields directly, is
    // how it gets a value.
    @SerializedName("stripe_custom_connect_enabled")
    var isStripeCustomConnectEnabled: Boolean = false
        private set

    companion object {
        const val APP_PRIVACY_POLICY_URL = "https://app-policies.example/"
        const val APP_PRIVACY_POLICY_TITLE = "App Privacy Policy"
        const val APP_POLICY_KEY = "app-policy"
    }

    // A missing id, the literal text "null" and an empty string all count as disabled; for example
    // "null" gives false, while any other non-empty text gives true.
    fun isSquareEnabled() = squareAppId != null && squareAppId != "null" && squareAppId.isNotEmpty()

    val supportedCountries: Set<CSCountry>
        get() {
            // US is added first so the set is never empty, even when countries is null or holds no
            // known names.
            val set = mutableSetOf(CSCountry.US)
            if (countries != null) {
                for (country in countries) {
                    try {
                        // valueOf matches enum constant names exactly and throws for anything
                        // else, so unknown or differently cased names are skipped, and repeated
                        // names collapse in the set.
                        set.add(CSCountry.valueOf(country))
                    } catch (e: Exception) {
                        //do nothing; this country doesn't exist in our list of supported countries
                    }
                }
            }
            return set
        }

    val androidMinVersion: String?
        get() = minimumVersion?.android

    fun isVersionFieldsValid(): Boolean {
        // Comparing with false makes a null android value fail just like an empty one, so only a
        // version that is present and non-empty passes.
        return minimumVersion != null && androidMinVersion?.isEmpty() == false
    }

    fun getProfileLinks(context:Context): List<CSProfileLink> {
        // The links are copied into a new mutable list, so the filtering below never changes the
        // deserialized field.
        val list = mutableListOf<CSProfileLink>()
        profile_links?.let {
            list.addAll(it)
        }
        // Entries for which profileLinkFilter returns true are dropped before the policy link is
        // added, so that link is never filtered out.
        list.removeIf { profileLinkFilter(it) }
        // Index 0 keeps the privacy policy link first; its URL is the constant base followed by
        // the shop_api_name string resource from the given context.
        list.add(0,
            CSProfileLink(
                APP_PRIVACY_POLICY_TITLE,
                APP_PRIVACY_POLICY_URL + context.getString(R.string.shop_api_name)
            )
        )
        // toList returns a read-only copy, so callers cannot edit the list built here.
        return list.toList()
    }

}
