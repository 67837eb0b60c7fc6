package com.solrito.commentsoldkit.modules.myfeed

import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.filter.FilterClearHeaderAdapter

// "Clear" on the feed's filter tags: all filters off, and the feed loaded again without them
internal class FilterClearAllListener(private val fragment: MyFeedFragment) : FilterClearHeaderAdapter.ClearAllListener {
    override fun onClearAll() {
        fragment.selectedFilters = CSSelectedFilterOptions()
        fragment.filterTagsAdapter.setFilters(fragment.selectedFilters)
        fragment.coldLoad()
    }
}
