/*
 * Shows two clip feature flags, pop clips and PDP clips, next to their local overrides.
 * loadAppConfigFeatureFlags copies the app config values and the stored override booleans into
 * state. The save and reset calls write both override keys, then set isGoingBack. The same two
 * storage key strings link all three methods, so renaming one means changing every use.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FeatureFlagViewModel @Inject constructor(
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    application: Application
) : BaseViewModel<FeatureFlagState>(FeatureFlagState(), application) {
    fun loadAppConfigFeatureFlags() {
        setState { state ->
            val popclipsEnabled = settingsManager.appConfig.featureFlags?.mobileAppPopClipsEnabled ?: false
            val popclipOverrideEnabled = dataStorage.getBoolean("feature_flag_pop_clips_override")
            val pdpClipEnabled = settingsManager.appConfig.featureFlags?.mobileAppPopClipsPdpEnabled ?: false
            val pdpClipOverrideEnabled = dataStorage.getBoolean("feature_flag_pdp_clip_override")

            return@setState state.copy(
                isLoading = false,
                popclipsAppConfigSetting = popclipsEnabled,
                pdpClipAppConfigSetting = pdpClipEnabled,
                popclipsOverride = popclipOverrideEnabled,
                pdpClipOverride = pdpClipOverrideEnabled
            )
        }
    }

    fun saveOverrideSettings(pdpClipCheck: Boolean, popclipsCheck: Boolean) {
        // Both writes run inside the coroutine before isGoingBack is set, so the overrides are
        // stored before the state asks the screen to leave.
        viewModelScope.launch {
            dataStorage.setBoolean("feature_flag_pdp_clip_override", pdpClipCheck)
            dataStorage.setBoolean("feature_flag_pop_clips_override", popclipsCheck)
            setState { state ->
                return@setState state.copy(isGoingBack = true)
            }
        }
    }

    fun resetDefaultSettings() {
        // Unlike saveOverrideSettings, these writes run on the calling thread. Only the state
        // change is launched.
        dataStorage.setBoolean("feature_flag_pdp_clip_override", false)
        dataStorage.setBoolean("feature_flag_pop_clips_override", false)
        viewModelScope.launch {
            setState { state ->
                return@setState state.copy(isGoingBack = true)
            }
        }
    }
}
