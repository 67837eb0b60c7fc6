package com.solrito.commentsoldkit.modules.categories

import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.filter.FilterClearHeaderAdapter

// "Clear" on the category screen's filter tags: all filters off, and the products again without them
internal class ClearFiltersAction(private val fragment: CategoryFragment) : FilterClearHeaderAdapter.ClearAllListener {
    override fun onClearAll() {
        fragment.viewModel.clearFiltersEvent()
        fragment.selectedFilters = CSSelectedFilterOptions()
        fragment.filterTagsAdapter.setFilters(fragment.selectedFilters)
        fragment.handleFiltersChanged()
    }
}
