package com.solrito.commentsoldkit.modules.categories

import android.view.View
import com.google.android.material.tabs.TabLayout

// A sub-category tab picked on the category screen (the first tab is the category itself): its products load
internal class CategoryTabSelectedListener(
    private val categoryID: Int,
    private val fragment: CategoryFragment
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val id = if (tab.id == View.NO_ID) categoryID else tab.id
        fragment.viewModel.handleSubCategoryClick(id.toString(), tab.text?.toString() ?: "")
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
