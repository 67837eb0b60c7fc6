/*
 * Holds the filter screen's state: a filter count, an in-stock flag, the available options and the
 * current selections.
 */
package com.solrito.commentsoldkit.modules.filter

import com.solrito.commentsoldkit.entities.CSFilterOption
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.base.State

/**
 * The defaults give a zero count, inStock off, null options and an empty selection.
 */
data class FilterOptionsState(
    val filterCount: Int = 0,
    val inStock: Boolean = false,
    val filterOptions: List<CSFilterOption>? = null,
    val selectedFilters: CSSelectedFilterOptions = CSSelectedFilterOptions()

) : State
