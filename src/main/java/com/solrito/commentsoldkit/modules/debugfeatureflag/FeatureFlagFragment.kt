/*
 * Runs a debug screen for overriding two boolean feature flags, PDP clip and popclips, against
 * their app-config values. The view model loads the config values when the view is set up. The
 * toolbar, save and reset buttons are wired to the view model, and save sends the current switch
 * positions. Each state is drawn by render, which toggles the spinner, goes back when asked, and
 * fills the labels and switches once loading has ended.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentFeatureFlagBinding
import com.solrito.commentsoldkit.modules.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class FeatureFlagFragment: Hilt_FeatureFlagFragment<FragmentFeatureFlagBinding, FeatureFlagState, FeatureFlagViewModel>() {

    override val viewModel: FeatureFlagViewModel by viewModels()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFeatureFlagBinding {
        return FragmentFeatureFlagBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Loading starts here, and its result reaches the screen later through render.
        viewModel.loadAppConfigFeatureFlags()

        with(binding) {
            featureFlagToolbar.setNavigationOnClickListener {
                findNavController().navigateUp()
            }

            fragmentFeatureSaveButton.setOnClickListener {
                // The order of arguments matters: the PDP clip switch comes first, then popclips.
                viewModel.saveOverrideSettings(featureFlagPdpClipSwitch.isChecked, featureFlagPopclipsSwitch.isChecked)
            }

            fragmentFeatureDefaultButton.setOnClickListener {
                viewModel.resetDefaultSettings()
            }
        }
    }

    override fun render(state: FeatureFlagState) {
        with(binding) {
            featureFlagCircularProgress.isVisible = state.isLoading
        }
        // This check runs on every rendered state, so any state with isGoingBack set pops this
        // screen.
        if (state.isGoingBack) findNavController().navigateUp()
        if (state.isLoading.not()) {
            setDefaultFeatureFlags(state)
        }
    }

    // Fills the default labels and switch states only once, while the labels are still empty
    private fun setDefaultFeatureFlags(state: FeatureFlagState) {
        with(binding) {
            if (featureFlagPdpClipDefault.text.isBlank()) {
                // The label shows the app-config value even when an override sets the switch.
                featureFlagPdpClipDefault.text = getString(R.string.default_boolean_text, state.pdpClipAppConfigSetting.toString())
                // A stored override wins over the config value: an override of false with a config
                // of true leaves the switch off, and a null override with a config of true turns
                // it on.
                featureFlagPdpClipSwitch.isChecked = state.pdpClipOverride ?: state.pdpClipAppConfigSetting
            }
            if (featureFlagPopclipsDefault.text.isBlank()) {
                featureFlagPopclipsDefault.text = getString(R.string.default_boolean_text, state.popclipsAppConfigSetting.toString())
                featureFlagPopclipsSwitch.isChecked = state.popclipsOverride ?: state.popclipsAppConfigSetting
            }
        }
    }
}
