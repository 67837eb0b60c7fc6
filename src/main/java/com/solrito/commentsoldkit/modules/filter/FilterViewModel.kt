/*
 * Holds the filter sheet's state: the options fetched from the server, the picked key and value
 * pairs, and the in-stock flag. Every change to the picks goes through setSelectedFilters, which
 * updates the selected filters, the in-stock flag and the count in one state update, so the three
 * never disagree. The three get methods differ only in the request they send, and each answer
 * replaces the option list. Tapping see more logs an event tagged with where the sheet was opened
 * from, then runs the caller's toggle.
 */
package com.solrito.commentsoldkit.modules.filter

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSFilterOption
import com.solrito.commentsoldkit.entities.CSFilterOptionsList
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject
import retrofit2.Call

// The filter sheet's options (loaded for a collection, a category or a search) and the filters picked among them.
// The picked filters are copied on every change, so the list the sheet was opened with stays as it was until applied.
@HiltViewModel
class FilterViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val freshpaintEventService: FreshpaintEventService,
    savedStateHandle: SavedStateHandle,
    application: Application
) : BaseViewModel<FilterOptionsState>(FilterOptionsState(), application) {

    // the sheet's arguments: where it was opened from
    private val source: CSTransitionSource? = savedStateHandle["comingFrom"]

    /**
     * Call this before any toggle, since toggles and removals read the current picks. The list
     * passed in is copied and never changed.
     */
    fun initSelectedFilters(filters: CSSelectedFilterOptions) {
        setSelectedFilters(filters.inStock, filters.filters)
    }

    fun getFiltersCollection(collectionId: String) {
        loadFilterOptions(service.getFilterOptionsCollection(collectionId))
    }

    fun getFiltersCategory(categoryId: String) {
        loadFilterOptions(service.getFilterOptionsCategory(categoryId))
    }

    fun getFiltersSearch(searchTerm: String) {
        loadFilterOptions(service.getFilterOptionsSearch(searchTerm))
    }

    fun clearFilters() {
        setSelectedFilters(false, emptyList())
    }

    /**
     * Drops only the in-stock flag and keeps every key and value pair.
     */
    fun clearStock() {
        setSelectedFilters(false, currentState.selectedFilters.filters)
    }

    /**
     * List minus an element removes only the first pair equal to it by key and value. A pair that
     * is not in the list leaves the list as it was.
     */
    fun removeFilter(filter: Pair<String, String>) {
        setSelectedFilters(currentState.inStock, currentState.selectedFilters.filters - filter)
    }

    /**
     * Pairs compare by key and value, so tapping the same value twice undoes it. Picking colour
     * red adds that pair, and tapping red again removes it.
     */
    fun chipToggle(option: CSFilterOption, value: String) {
        val filter = option.key to value
        val filters = currentState.selectedFilters.filters
        setSelectedFilters(currentState.inStock, if (filter in filters) filters - filter else filters + filter)
    }

    fun filterSeeMoreClick(option: CSFilterOption, onToggle: () -> Unit) {
        freshpaintEventService.seeMoreFilters(option.label, source)
        onToggle()
    }

    private fun setSelectedFilters(inStock: Boolean, filters: List<Pair<String, String>>) {
        val selectedFilters = CSSelectedFilterOptions(inStock, filters.toMutableList())
        // The count is the new selection's size, set in the same update as the list and the flag.
        setState { copy(selectedFilters = selectedFilters, inStock = inStock, filterCount = selectedFilters.size) }
    }

    private fun loadFilterOptions(call: Call<CSFilterOptionsList>) {
        serviceManager.makeRequest(false, call, object : CSCallback<CSFilterOptionsList> {
            override fun onSuccess(obj: CSFilterOptionsList?) {
                // A null body keeps the previous options. Errors are only logged, so the sheet
                // keeps whatever it already showed.
                obj?.let { options -> setState { copy(filterOptions = options.filterOptions) } }
            }

            override fun onError(ex: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
            }
        })
    }
}
