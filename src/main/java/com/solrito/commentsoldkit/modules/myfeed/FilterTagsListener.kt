package com.solrito.commentsoldkit.modules.myfeed

import com.solrito.commentsoldkit.modules.filter.FilterHorizontalAdapter

// A filter tag tapped on the feed: that filter off, and the feed loaded again without it
internal class FilterTagsListener(private val fragment: MyFeedFragment) : FilterHorizontalAdapter.FilterTagListener {
    override fun onFilterRemoved(filter: Pair<String, String>) {
        fragment.selectedFilters.filters.remove(filter)
        filtersChanged()
    }

    override fun onInStockRemoved() {
        fragment.selectedFilters.inStock = false
        filtersChanged()
    }

    private fun filtersChanged() {
        fragment.filterTagsAdapter.setFilters(fragment.selectedFilters)
        fragment.coldLoad()
    }
}
