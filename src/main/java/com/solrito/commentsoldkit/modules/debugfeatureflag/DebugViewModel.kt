/*
 * Backs a debug screen for editing a custom client configuration. Each input handler copies one
 * value into DebugState through setState, while updateSelectedConfig fills every field from a
 * chosen CSCustomConfig. Start rebuilds a CSCustomConfig from the state, saves it as JSON under
 * STATIC_CONFIG, turns SHOW_DEBUG off and raises triggerRestart. Cancel removes STATIC_CONFIG
 * instead.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.entities.CSCustomConfig
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.services.data.DataStorage
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class DebugViewModel @Inject constructor(
    application: Application,
    val dataStorage: DataStorage
) : BaseViewModel<DebugState>(
    initialState = DebugState(),
    application = application
) {
    /**
     * Set to true by updateSelectedConfig on every call, even when the passed config is null.
     */
    var updatedConfig = false
    var updatedFeatureFlags = false

    /**
     * Overwrites the login keys rather than removing them: the user ID becomes -1, order notes
     * become empty, and the other strings become the marker notSet.
     */
    fun clearAuthData() {
        dataStorage.setBoolean("PREFERENCE_IS_GUEST_MODE", false)
        dataStorage.setInt("ANALYTICS_USER_ID", -1)
        dataStorage.setString("DEFAULT_SOURCE", "notSet")
        dataStorage.setString("email", "notSet")
        dataStorage.setString("guest_jwt", "notSet")
        dataStorage.setString("jwt", "notSet")
        dataStorage.setString("orderNotes", "")
    }

    fun updateSelectedConfig(config: CSCustomConfig?) {
        updatedConfig = true
        // A null config leaves the state unchanged, and only the flag above is set.
        config?.let {
            // The state parameter is named _ so that it still refers to the config inside this
            // block.
            setState { _ ->
                copy(
                    displayName = it.displayName,
                    shopAPIName = it.shopApiName,
                    configToken = it.configAppToken,
                    facebookAppId = it.facebookAppID,
                    facebookAppHash = it.facebookKeyHash,
                    selectedCustomConfig = it,
                    selectedServer = it.serverURLString
                )
            }
        }
    }

    fun updateServerInput(newServerURL: String) {
        setState { copy(selectedServer = newServerURL) }
    }

    fun handleShopApiNameInput(shopName: String) {
        setState { copy(shopAPIName = shopName) }
    }

    fun handleDisplayNameInput(name: String) {
        setState { copy(displayName = name) }
    }

    fun handleTokenInput(inputToken: String) {
        setState { copy(configToken = inputToken) }
    }

    fun handleFacebookIDInput(inputFacebookID: String) {
        setState { copy(facebookAppId = inputFacebookID) }
    }

    fun handleFacebookHashInput(inputFacebookHash: String) {
        setState { copy(facebookAppHash = inputFacebookHash) }
    }

    fun handleStartAppButtonClick() {
        viewModelScope.launch {
            // A null shop name, display name, Facebook ID or server becomes an empty string, while
            // the token and key hash are passed on unchanged.
            val clientConfig = CSCustomConfig(
                shopApiName = currentState.shopAPIName ?: "",
                displayName = currentState.displayName ?: "",
                configAppToken = currentState.configToken,
                facebookKeyHash = currentState.facebookAppHash,
                facebookAppID = currentState.facebookAppId ?: "",
                serverURLString = currentState.selectedServer ?: ""
            )
            dataStorage.setString("STATIC_CONFIG", Gson().toJson(clientConfig))
            dataStorage.setBoolean("SHOW_DEBUG", false)
            // Storage is written before triggerRestart is raised, so a restart driven by that flag
            // sees the new values.
            setState { copy(selectedCustomConfig = clientConfig, triggerRestart = true) }
        }
    }

    fun handleCancelButtonClick() {
        viewModelScope.launch {
            dataStorage.removeValueForKey("STATIC_CONFIG")
            dataStorage.setBoolean("SHOW_DEBUG", false)
            setState { copy(triggerRestart = true) }
        }
    }
}
