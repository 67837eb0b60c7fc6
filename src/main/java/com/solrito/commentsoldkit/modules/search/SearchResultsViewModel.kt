/*
 * Runs a product search for a trimmed query and its filters. While the request is out, the state
 * holds both, with products cleared to null. A successful answer is reported to both event
 * services whatever happens next. It reaches the state only if the query and filters there are
 * still the same. SearchResultsFragment calls search and renders the resulting SearchResultsState.
 */
package com.solrito.commentsoldkit.modules.search

import android.app.Application
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject

// The search results: the shop's products found for the query, with the filters picked
@HiltViewModel
class SearchResultsViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val freshpaintEventService: FreshpaintEventService,
    private val dataLakeService: DataLakeService,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    application: Application
) : BaseViewModel<SearchResultsState>(SearchResultsState(), application) {

    // an empty query searches nothing
    fun search(query: String, filters: CSSelectedFilterOptions) {
        // Trimming first means "  shoes " and "shoes" are stored and sent as the same term, and a
        // query of only spaces becomes empty.
        val term = query.trim()
        // Products go back to null before the request, so old results disappear and the
        // empty-results view stays hidden while waiting. The fragment shows that view only for a
        // non-null empty list.
        setState { it.copy(query = term, filters = filters, products = null) }
        if (term.isEmpty()) return
        serviceManager.makeRequest(false, service.getProductsSearch(term, filters.toQueryMap()), object : CSCallback<CSSearchResult> {
            override fun onSuccess(obj: CSSearchResult?) {
                val products = obj?.products.orEmpty()
                // Uses totalItems when the server sends it, else the count received. For example,
                // 20 products with totalItems 135 reports 135, and with no totalItems it reports
                // 20.
                val resultCount = obj?.totalItems ?: products.size
                freshpaintEventService.search(term, resultCount)
                dataLakeService.search(term, resultCount)
                // the answer to a query (or filters) since replaced is not shown
                if (currentState.query == term && currentState.filters == filters) setState { it.copy(products = products) }
            }

            // On failure the state keeps products null, so the list stays empty and the
            // empty-results view stays hidden.
            override fun onError(ex: Throwable?) {
                ex?.let { Embrace.getInstance().logException(it) }
            }
        })
    }
}
