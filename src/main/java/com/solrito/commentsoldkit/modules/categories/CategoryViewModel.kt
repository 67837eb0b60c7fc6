/*
 * Loads either a category or a collection of products for a menu destination, stores the results
 * in a CategoryState through setState, and sends analytics events for favorites, filters and
 * views. loadDestination chooses the path. Categories go through getCategoryFromId and then
 * getCollectionFromCategorySlug. Collections go to the id or slug loader, and each of those also
 * asks getCollectionTitle for the title. The mutable fields destination, destinationType, filters
 * and totalItems are shared by these calls. loadMoreProducts reuses filters and the category or
 * collectionID in state to fetch further pages. Subcategory taps push onto categoryStack, and
 * handleBackPress pops it.
 */
package com.solrito.commentsoldkit.modules.categories

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.entities.CSCollectionInfo
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CategoryViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    val settingsManager: CSSettingsManager,
    private val csLogger: CSLogger,
    private val dataStorage: DataStorage,
    val dataLakeService: DataLakeService,
    val freshPaintEventService: FreshpaintEventService,
    application: Application
) : BaseViewModel<CategoryState>(CategoryState(), application) {
    /**
     * Set by loadDestination and read by the favorite callback and the filter event methods to
     * pick the category or collection event; while null those methods send nothing.
     */
    private var destinationType: CSMenuDestination? = null
    /**
     * Replaced on each loadDestination, with a null selection becoming empty options; the category
     * product fetch and loadMoreProducts reuse it so later pages keep the same filters.
     */
    private var filters = CSSelectedFilterOptions()
    /**
     * Last requested id or slug, written by getCategoryFromId and both collection loaders. When
     * non-empty it overrides menuDestination.id in loadDestination. For example, after
     * handleSubCategoryClick("42", ...) a later Category load with id "7" still requests "42",
     * until clearDestination empties it.
     */
    var destination: String = ""
    /**
     * Taken from the last first-page response, or 0 when the response has no count;
     * loadMoreProducts never changes it.
     */
    private var totalItems = 0

    /**
     * True only when the app config enables favorites and the guest-mode preference is false.
     */
    fun shouldShowFavorites(): Boolean {
        return settingsManager.getAppConfig().isFavoritesEnabled
                && !dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")
    }

    /**
     * Resets the filters, shows loading and clears any pending navigation before choosing a loader
     * by destination kind.
     */
    fun loadDestination(
        menuDestination: CSMenuDestination,
        selectedFilters: CSSelectedFilterOptions? = null,
        source: CSTransitionSource,
        position: Int? = null
    ) {
        filters = selectedFilters ?: CSSelectedFilterOptions()
        setState { it.copy(isLoading = true, navigationDestination = null) }
        destinationType = menuDestination
        if (menuDestination is CSMenuDestination.Category) {
            // A remembered destination wins over the menu id, so reloading keeps the subcategory
            // last shown.
            val requestDestination = if (destination.isEmpty()) {
                menuDestination.id
            } else {
                destination
            }
            getCategoryFromId(requestDestination)
        } else if (menuDestination is CSMenuDestination.Collection) {
            //            if we are making this call from the collection continue to use that id so that we can get the title in the next call
            if (menuDestination.id.toIntOrNull() != null) {
                getCollectionFromCollectionId(destination.toIntOrNull() ?: menuDestination.id.toInt(), filters, source, position)
            } else {
                // ifBlank falls back to the menu id when no destination is remembered.
                getCollectionFromCollectionSlug(destination.ifBlank { menuDestination.id }, filters, source, position)
            }
        }
    }

    fun handleSubCategoryClick(id: String, title: String) {
        // Pushes the category now shown, if any, so handleBackPress can return to it;
        // listOfNotNull keeps a null category out of the stack.
        setState { it.copy(isLoading = true, categoryStack = it.categoryStack + listOfNotNull(it.category)) }
        freshPaintEventService.viewCategorySubCategory(title)
        getCategoryFromId(id)
    }

    /**
     * Optimistic: the product is added to FavoritesStore before the request, and onError removes
     * it again so the local store does not claim a favorite the server rejected.
     */
    fun favorite(productId: Int) {
        FavoritesStore.getInstance().add(productId)
        val favorites = CSPostFavorites(null, productId)
        viewModelScope.launch {
            serviceManager.makeRequest(false, service.addFavoriteProduct(favorites), object : CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus?) {
                    // The event variant follows the current destination kind; before any load no
                    // event is sent.
                    destinationType?.let {
                        if (it is CSMenuDestination.Category) {
                            freshPaintEventService.addFavoriteCategory()
                        } else {
                            freshPaintEventService.addFavoriteCollection()
                        }
                    }
                }

                override fun onError(ex: Throwable?) {
                    FavoritesStore.getInstance().remove(productId)
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
                }
            })

        }
    }

    /**
     * Removed locally first; a failed request is only logged and the product is not re-added.
     */
    fun unFavorite(productId: Int) {
        FavoritesStore.getInstance().remove(productId)
        viewModelScope.launch {
            serviceManager.makeRequest(false, service.removeFavoriteProduct(productId.toString()), object : CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus?) {
                    // Nothing to do once the favorite is removed
                }

                override fun onError(ex: Throwable?) {
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
                }
            })
        }
    }

    fun logContentViewEvent(product: CSFeedProduct) {
        // The content type is always "COLLECTION", even when a category is shown.
        csLogger.logContentViewEvent(
            getApplication<Application>().applicationContext,
            product.productName,
            "COLLECTION",
            product.productID.toString(),
            product.maxRetail
        )
    }

    /**
     * With an empty stack it asks for X_BACK navigation; otherwise it pops the most recently
     * pushed category, stores the shortened stack and reloads that category without pushing it
     * again.
     */
    fun handleBackPress() {
        viewModelScope.launch {
            if (currentState.categoryStack.isEmpty()) {
                setState { it.copy(navigationDestination = CSNavigationDestination.X_BACK) }
            } else {
                // Copies the state list so popping does not touch the list held by the previous
                // state.
                val categoryStack: ArrayDeque<CSCategory> = ArrayDeque(currentState.categoryStack)
                val category = categoryStack.removeLastOrNull()
                setState { it.copy(categoryStack = categoryStack) }
                category?.let {
                    freshPaintEventService.viewCategoryShop(it.title)
                    getCategoryFromId(it.id.toString())
                }
            }
        }
    }

    /**
     * This method and the three event methods below send the category variant for Category
     * destinations and the collection variant for Collection destinations, and nothing otherwise.
     */
    fun viewFiltersEvent() {
        if (destinationType is CSMenuDestination.Category) {
            freshPaintEventService.viewFiltersCategory()
        } else if (destinationType is CSMenuDestination.Collection) {
            freshPaintEventService.viewFiltersCollection()
        }
    }

    fun clearFiltersEvent() {
        if (destinationType is CSMenuDestination.Category) {
            freshPaintEventService.clearFiltersCategory()
        } else if (destinationType is CSMenuDestination.Collection) {
            freshPaintEventService.clearFiltersCollection()
        }
    }

    /**
     * Passes the filter name and value through unchanged to the matching event.
     */
    fun disableFilterEvent(name: String, value: String) {
        if (destinationType is CSMenuDestination.Category) {
            freshPaintEventService.disableFiltersCategory(name, value)
        } else if (destinationType is CSMenuDestination.Collection) {
            freshPaintEventService.disableFiltersCollection(name, value)
        }
    }

    fun applyFilterEvent() {
        if (destinationType is CSMenuDestination.Category) {
            freshPaintEventService.applyFiltersCategory()
        } else if (destinationType is CSMenuDestination.Collection) {
            freshPaintEventService.applyFiltersCollection()
        }
    }

    fun getTintColor(): Int {
        // Color.parseColor throws IllegalArgumentException if the configured tint is not a
        // parseable color string.
        return Color.parseColor(settingsManager.getAppConfig().colors.tint)
    }

    /**
     * Fetches the page after lastPostId using the same filters as the first page. The endpoint is
     * chosen in the same order as loading: a category in state wins; otherwise a numeric
     * collectionID such as "15" uses the id endpoint, and a slug such as "summer" uses the slug
     * endpoint.
     */
    fun loadMoreProducts(lastPostId: Int) {
        val productsCategoryIDs = when {
            currentState.category != null -> {
                service.getProductsCategoryIDs(
                    queryCategoryID = currentState.category?.id.toString(),
                    params = filters.toQueryMap(),
                    lastPostId = lastPostId
                )
            }

            currentState.collectionID.toIntOrNull() != null -> {
                service.getProductsCollectionId(
                    queryCollectionID = currentState.collectionID,
                    params = filters.toQueryMap(),
                    lastPostId = lastPostId
                )
            }

            else -> {
                service.getProductsCollectionSlug(
                    queryCollection = currentState.collectionID,
                    params = filters.toQueryMap(),
                    lastPostId = lastPostId
                )
            }
        }
        // On success the new products are appended, subcategories are cleared and loadMore is set;
        // a null response changes nothing.
        serviceManager.makeRequest(false, productsCategoryIDs, object :
            CSCallback<CSSearchResult> {
            override fun onSuccess(obj: CSSearchResult?) {
                obj?.let {
                    setState { state ->
                        val newProducts = ArrayList(state.products)
                        newProducts.addAll(it.products)
                        state.copy(
                            products = newProducts,
                            categories = emptyList(),
                            category = state.category,
                            collectionTitle = state.collectionTitle,
                            loadMore = true
                        )
                    }
                }
            }

            // Only isLoading is reset on failure; the products already loaded stay in state.
            override fun onError(ex: Throwable?) {
                ex?.let {
                    Embrace.getInstance().logException(it)
                }
                setState { state ->
                    state.copy(isLoading = false)
                }
            }
        })
    }

    /**
     * Records the id before the request so destination tracks what was last asked for. The
     * category only reaches state through the second request started on success.
     */
    private fun getCategoryFromId(categoryID: String) {
        destination = categoryID
        serviceManager.makeRequest(false, service.getCategory(categoryID), object : CSCallback<CSCategory> {
            override fun onSuccess(obj: CSCategory?) {
                obj?.let {
                    getCollectionFromCategorySlug(it)
                }
            }

            override fun onError(ex: Throwable?) {
                // On failure only isLoading is cleared; the previous category and products stay
                // shown.
                ex?.let {
                    Embrace.getInstance().logException(it)
                }
                setState { state ->
                    state.copy(isLoading = false)
                }
            }
        })
    }

    /**
     * Loads the first page of a category, with no lastPostId. loadMore is reset first, so the
     * appended-page flag from earlier paging does not carry over. Success sets the category,
     * replaces the products and stores the subcategories.
     */
    private fun getCollectionFromCategorySlug(queryCategory: CSCategory) {
        setState { it.copy(categoryProductsLoading = true, loadMore = false) }
        serviceManager.makeRequest(
            false,
            service.getProductsCategoryIDs(
                queryCategoryID = queryCategory.id.toString(),
                params = filters.toQueryMap()
            ),
            object : CSCallback<CSSearchResult> {
                override fun onSuccess(obj: CSSearchResult?) {
                    obj?.let {
                        // A missing total count is stored as 0.
                        totalItems = it.totalItems ?: 0
                        setState { state ->
                            state.copy(
                                isLoading = false,
                                category = queryCategory,
                                products = it.products,
                                categories = it.subCategories,
                                categoryProductsLoading = false
                            )
                        }
                    }
                }
                override fun onError(ex: Throwable?) {
                    ex?.let {
                        Embrace.getInstance().logException(it)
                    }
                    setState { state ->
                        state.copy(isLoading = false, categoryProductsLoading = false)
                    }
                }
            }
        )
    }

    /**
     * An id of -1 is handled locally. It gets the shop-the-look string resource as its title and a
     * "ShopTheLook" view event, with no request.
     */
    private fun getCollectionTitle(idOrSlug: String, source: CSTransitionSource, position: Int?) {
        val id = idOrSlug.toIntOrNull()
        if (id != null && id == -1) {
            freshPaintEventService.viewCollection("ShopTheLook", source, position)
            setState { state ->
                state.copy(collectionTitle = getStringForResource(R.string.shop_the_look))
            }
            return
        }
        // Runs alongside the product request, so the title may land before or after the products.
        // The product handlers copy state.collectionTitle to keep whichever title is already
        // there.
        serviceManager.makeRequest(false, service.getCollectionInfo(idOrSlug), object :
            CSCallback<CSCollectionInfo> {
            override fun onSuccess(obj: CSCollectionInfo?) {
                obj?.let { info ->
                    info.title?.let { freshPaintEventService.viewCollection(it, source, position) }
                    setState { state ->
                        state.copy(
                            collectionTitle = info.title
                        )
                    }
                }
            }
            override fun onError(ex: Throwable?) {
                ex?.let { Embrace.getInstance().logException(it) }
                setState { state ->
                    state.copy(isLoading = false)
                }
            }
        })
    }

    /**
     * Order: loading flag, title request, destination, product request. Success sets category to
     * null, so loadMoreProducts routes to the collection endpoints.
     */
    private fun getCollectionFromCollectionSlug(collectionString: String, selectedFilters: CSSelectedFilterOptions, source: CSTransitionSource, position: Int?) {
        setState { it.copy(categoryProductsLoading = true, loadMore = false) }
        getCollectionTitle(collectionString, source, position)
        destination = collectionString
        serviceManager.makeRequest(
            false, service.getProductsCollectionSlug(
                queryCollection = collectionString,
                params = selectedFilters.toQueryMap()
            ), object : CSCallback<CSSearchResult> {
                override fun onSuccess(obj: CSSearchResult?) {
                    obj?.let {
                        totalItems = it.totalItems ?: 0
                        setState { state ->
                            state.copy(
                                collectionID = collectionString,
                                category = null,
                                products = it.products,
                                isLoading = false,
                                categories = emptyList(),
                                categoryProductsLoading = false,
                                collectionTitle = state.collectionTitle

                            )
                        }
                    }
                }

                // collectionID is still stored on failure, so loadMoreProducts can target this
                // slug afterwards.
                override fun onError(ex: Throwable?) {
                    ex?.let {
                        Embrace.getInstance().logException(it)
                    }
                    setState { state ->
                        state.copy(
                            collectionID = collectionString,
                            isLoading = false,
                            collectionTitle = state.collectionTitle
                        )
                    }

                }
            })
    }

    /**
     * Same flow as the slug loader, keyed by the numeric id. Unlike the slug loader, a failure
     * leaves collectionID unchanged.
     */
    private fun getCollectionFromCollectionId(collectionId: Int, selectedFilters: CSSelectedFilterOptions, source: CSTransitionSource, position: Int? ) {
        setState { it.copy(categoryProductsLoading = true, loadMore = false) }
        destination = collectionId.toString()
        getCollectionTitle(collectionId.toString(), source, position)
        serviceManager.makeRequest(
            false,
            service.getProductsCollectionId(
                queryCollectionID = collectionId.toString(),
                params = selectedFilters.toQueryMap()
            ),
            object : CSCallback<CSSearchResult> {
                override fun onSuccess(obj: CSSearchResult?) {
                    obj?.let {
                        // Same count handling as the other loaders: a missing total becomes 0.
                        totalItems = it.totalItems ?: 0
                        setState { state ->
                            state.copy(
                                products = it.products,
                                collectionID = collectionId.toString(),
                                category = null,
                                isLoading = false,
                                categories = emptyList(),
                                categoryProductsLoading = false,
                                collectionTitle = state.collectionTitle
                            )
                        }
                    }
                }
                override fun onError(ex: Throwable?) {
                    ex?.let { Embrace.getInstance().logException(it) }
                    setState { state ->
                        state.copy(
                            isLoading = false,
                            collectionTitle = state.collectionTitle
                        )
                    }

                }
            }
        )
    }

    /**
     * After this, the next loadDestination uses the menu destination's own id.
     */
    fun clearDestination() {
       destination = ""
    }

    /**
     * Returns the total from the most recent first-page load, not the number of products loaded so
     * far.
     */
    fun totalItemCount(): Int {
        return totalItems
    }
}
