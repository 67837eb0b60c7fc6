package com.solrito.commentsoldkit.modules.search

import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.base.State

// products is null until a query's products are found
data class SearchResultsState(
    val query: String = "",
    val filters: CSSelectedFilterOptions = CSSelectedFilterOptions(),
    val products: List<CSFeedProduct>? = null
) : State
