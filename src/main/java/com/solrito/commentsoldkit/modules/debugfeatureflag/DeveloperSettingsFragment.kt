/*
 * Shows a developer preference screen and opens a payload viewer for two of its entries.
 * onCreatePreferences inflates the screen and registers the fragment as the click listener for
 * both keys. onPreferenceClick then navigates to the payload fragment with a title and JSON text
 * from DeveloperDebugUtil.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(PreferenceFragmentCompat::class)
class DeveloperSettingsFragment : Hilt_DeveloperSettingsFragment(), Preference.OnPreferenceClickListener {
    @Inject
    lateinit var settingsManager: CSSettingsManager

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.developer_settings_fragment, rootKey)
        findPreference<Preference>(APP_CONFIG_PREFERENCE_KEY)?.onPreferenceClickListener = this

        findPreference<Preference>(CART_API_PREFERENCE_KEY)?.onPreferenceClickListener = this
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            APP_CONFIG_PREFERENCE_KEY -> {
                // Only the app config path stores a fresh payload first. The cart API path shows
                // whatever was stored under its key earlier.
                DeveloperDebugUtil.addJsonPayload(APP_CONFIG_PAYLOAD, settingsManager.appConfig)
                findNavController().navigate(
                    DeveloperSettingsFragmentDirections.showPayloadFragment(
                        APP_CONFIG_TITLE,
                        DeveloperDebugUtil.convertedJson(APP_CONFIG_PAYLOAD)
                    )
                )
            }
            CART_API_PREFERENCE_KEY -> {
                findNavController().navigate(
                    DeveloperSettingsFragmentDirections.showPayloadFragment(
                        CART_API_TITLE,
                        DeveloperDebugUtil.convertedJson(CART_API_PAYLOAD)
                    )
                )
            }
        }
        // Returning true marks every click as handled, including keys that match no branch above.
        return true
    }

    companion object {
        /**
         * These keys must match the preference keys in developer_settings_fragment. Otherwise
         * findPreference returns null and no listener is set.
         */
        const val CART_API_PREFERENCE_KEY = "cart_api_payload"
        const val APP_CONFIG_PREFERENCE_KEY = "app_config_payload"

        /**
         * Names under which payloads are stored and read in DeveloperDebugUtil.
         */
        const val CART_API_PAYLOAD = "cart_api"
        const val APP_CONFIG_PAYLOAD = "app_config"

        const val APP_CONFIG_TITLE = "App Config"
        const val CART_API_TITLE = "Cart API"
    }
}
