/*
 * Each removal reports its event first, then edits the fragment's selectedFilters in place, and
 * only then redraws the tags and calls handleFiltersChanged, so both read the changed filters.
 */
package com.solrito.commentsoldkit.modules.categories

import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.filter.FilterHorizontalAdapter

// A filter tag tapped on the category screen: that filter off, and the products again without it
internal class FilterTagAction(private val fragment: CategoryFragment) : FilterHorizontalAdapter.FilterTagListener {
    override fun onFilterRemoved(filter: Pair<String, String>) {
        fragment.viewModel.disableFilterEvent(filter.first, filter.second)
        fragment.selectedFilters.filters.remove(filter)
        filtersChanged()
    }

    override fun onInStockRemoved() {
        // The in-stock filter is a flag, not a pair, so its event is named by the in_stock key and
        // the label string.
        fragment.viewModel.disableFilterEvent("in_stock", fragment.getString(R.string.filter_stock_filter_label))
        fragment.selectedFilters.inStock = false
        filtersChanged()
    }

    private fun filtersChanged() {
        fragment.filterTagsAdapter.setFilters(fragment.selectedFilters)
        fragment.handleFiltersChanged()
    }
}
