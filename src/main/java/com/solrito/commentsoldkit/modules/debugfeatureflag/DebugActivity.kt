/*
 * Lets a developer edit the stored debug config. onCreate hands the saved config to
 * DebugViewModel, fills six text fields from its state and sends each edit to the matching
 * handler; the two buttons call the view model. A coroutine waits for triggerRestart and then
 * relaunches MainActivity in a cleared task.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.major.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// The debug shop config, shown at start after "Pick settings": the server and shop the app starts with next
@AndroidEntryPoint(AppCompatActivity::class)
class DebugActivity : Hilt_DebugActivity() {

    private val viewModel: DebugViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        // The stored config goes to the view model before currentState is read below, since the
        // fields are filled from that state.
        viewModel.updateSelectedConfig(viewModel.dataStorage.getConfigData())
        with(viewModel.currentState) {
            mapOf(
                R.id.debug_server_url to (selectedServer to viewModel::updateServerInput),
                R.id.debug_shop_api_name to (shopAPIName to viewModel::handleShopApiNameInput),
                R.id.debug_display_name to (displayName to viewModel::handleDisplayNameInput),
                R.id.debug_config_token to (configToken to viewModel::handleTokenInput),
                R.id.debug_facebook_app_id to (facebookAppId to viewModel::handleFacebookIDInput),
                R.id.debug_facebook_key_hash to (facebookAppHash to viewModel::handleFacebookHashInput)
            )
        }.forEach { (id, field) ->
            requireViewById<EditText>(id).apply {
                // The text is set before the listener is added, so filling a field does not call
                // its handler.
                setText(field.first)
                doAfterTextChanged { field.second(it.toString()) }
            }
        }
        requireViewById<Button>(R.id.debug_start_app).setOnClickListener { viewModel.handleStartAppButtonClick() }
        requireViewById<Button>(R.id.debug_cancel).setOnClickListener { viewModel.handleCancelButtonClick() }
        // the app starts again from its launcher, as a logout does
        lifecycleScope.launch {
            // first suspends until a state has triggerRestart set, then stops collecting;
            // lifecycleScope cancels the wait if the activity is destroyed first.
            viewModel.state.first { it.triggerRestart }
            startActivity(Intent(this@DebugActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
