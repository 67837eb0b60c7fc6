/*
 * Builds the settings screen in code as a ListView: three text rows whose click positions pick the
 * action, plus a non-selectable footer showing the app version. The order history opens through an
 * activity-result launcher, so its answer can switch MainActivity's tab. The other two rows
 * navigate within the nav graph.
 */
package com.solrito.commentsoldkit.modules.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ListRowAppVersionBinding
import com.solrito.commentsoldkit.modules.historydetails.PastOrdersActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.AnalyticsUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// nav_major's settings (openSettingsFragment): order history, developer settings, feature flags and the app's version
@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {
    /**
     * Injected by Hilt when the fragment attaches, before onCreateView reads it for the version
     * text.
     */
    @Inject lateinit var dataStorage: DataStorage

    // the order history's "Start shopping" comes back with RESULT_OK: the shop tab
    private val pastOrders = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The launcher is a field, so it is registered before the fragment is created, as the
        // activity-result API requires. The cast needs the host to be MainActivity, and any other
        // host throws ClassCastException. Other result codes do nothing.
        if (it.resultCode == Activity.RESULT_OK) (requireActivity() as MainActivity).goToTab(R.id.featureMenuFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ListView(requireContext()).apply {
        val version = ListRowAppVersionBinding.inflate(inflater, this, false)
        version.appVersion.text = getString(R.string.settings_app_version, AnalyticsUtil.getDefaultContextMap(dataStorage, requireContext())["app_version"])
        // With isSelectable false the footer is not a clickable row, so clicks arrive only for the
        // three items.
        addFooterView(version.root, null, false)
        // The when below matches these rows by position: 0 is order history, 1 is developer
        // settings, and any other position is feature flags. Reordering this list means reordering
        // it too.
        val items = listOf(R.string.settings_order_history, R.string.settings_developer_settings, R.string.feature_flag_title)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items.map { getString(it) })
        setOnItemClickListener { _, _, position, _ ->
            when (position) {
                // Goes through the launcher rather than startActivity, so RESULT_OK from the order
                // history reaches the callback above.
                0 -> pastOrders.launch(Intent(requireContext(), PastOrdersActivity::class.java))
                1 -> findNavController().navigate(R.id.developerSettingsFragment)
                else -> findNavController().navigate(R.id.featureFlagFragment)
            }
        }
    }
}
