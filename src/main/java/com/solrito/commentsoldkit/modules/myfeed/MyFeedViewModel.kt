/*
 * Pages through the feed's products and through the live replays carousel, and publishes each page
 * on LiveData. Products are paged by a cursor (the last product ID seen) plus the filters' query
 * map. Replays are paged by the last replay ID. Each page comes with a flag telling the observer
 * whether to empty its list first. A cold start bumps a generation counter so answers to older
 * product requests are dropped, and it resets the cursor and counters. Other requests are skipped
 * while one is in flight or once the list has ended. Favorite and unfavorite change the shared
 * FavoritesStore at once and undo the change if the server call fails. The remaining methods only
 * forward view events to both analytics services.
 */
package com.solrito.commentsoldkit.modules.myfeed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSLiveReplay
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject

// The feed tab's data: the recently added products page by page (with the filters picked), the live replays
// carousel page by page, and the shopper's favorites among them
@HiltViewModel
class MyFeedViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    private val dataLakeService: DataLakeService,
    private val freshpaintEventService: FreshpaintEventService
) : ViewModel() {

    /**
     * The total the server reports for the current filters, or the count loaded so far when none
     * arrives.
     */
    private val _totalItemCount = MutableLiveData<Int>()
    val totalItemCount: LiveData<Int> = _totalItemCount

    // the product whose favorite mark changed
    private val _favorites = MutableLiveData<Int>()
    val favorites: LiveData<Int> = _favorites

    private val _clearLiveReplays = MutableLiveData<Boolean?>()
    val clearLiveReplays: LiveData<Boolean?> = _clearLiveReplays

    private val _liveReplays = MutableLiveData<MutableList<CSLiveReplay>>()
    val liveReplays: LiveData<MutableList<CSLiveReplay>> = _liveReplays

    private val _clearFeed = MutableLiveData<Boolean?>()
    val clearFeed: LiveData<Boolean?> = _clearFeed

    // the next page of products; null when a page could not be had
    private val _feedProducts = MutableLiveData<MutableList<CSFeedProduct?>?>()
    val feedProducts: LiveData<MutableList<CSFeedProduct?>?> = _feedProducts

    // a cold start begins a new feed: answers to the pages asked for before it are dropped
    private var feedGeneration = 0
    /**
     * While set, a request that is not a cold start is ignored, so scrolling cannot ask for the
     * same page twice.
     */
    private var feedLoading = false
    /**
     * Set once a page arrives empty or the loaded count reaches the total; only a cold start
     * clears it.
     */
    private var endOfFeed = false
    private var loadedCount = 0
    /**
     * The product ID of the last product received, sent as the cursor for the next page; null asks
     * for the first page.
     */
    private var lastPostId: Int? = null

    private var liveReplaysLoading = false
    private var endOfLiveReplays = false

    fun isEndOfFeed(): Boolean = endOfFeed

    fun requestProducts(filters: CSSelectedFilterOptions, coldStart: Boolean) {
        // A cold start goes ahead even while a page is loading; the bumped generation makes that
        // older answer be ignored when it lands.
        if (coldStart) {
            feedGeneration++
            endOfFeed = false
            loadedCount = 0
            lastPostId = null
        } else if (feedLoading || endOfFeed) {
            return
        }
        feedLoading = true
        val generation = feedGeneration
        serviceManager.makeRequest(false, service.getFeedProducts(filters.toQueryMap(), lastPostId), object : CSCallback<CSSearchResult> {
            override fun onSuccess(obj: CSSearchResult?) {
                // This answer is from before a newer cold start, so it is dropped without touching
                // feedLoading, which now belongs to the newer request.
                if (generation != feedGeneration) return
                feedLoading = false
                val products = obj?.products.orEmpty()
                loadedCount += products.size
                // An empty page keeps the old cursor.
                lastPostId = products.lastOrNull()?.productID ?: lastPostId
                val totalItems = obj?.totalItems ?: loadedCount
                // Example: with a total of 45 and pages of 20, the count goes 20, 40, 45, and the
                // feed ends at 45. With no total, totalItems equals loadedCount, so the first page
                // ends the feed.
                endOfFeed = products.isEmpty() || loadedCount >= totalItems
                _totalItemCount.value = totalItems
                // Set before the products so that, on a cold start, the observer of clearFeed has
                // emptied the list before the new page reaches it.
                _clearFeed.value = coldStart
                _feedProducts.value = products.toMutableList()
            }

            override fun onError(ex: Throwable?) {
                if (generation != feedGeneration) return
                feedLoading = false
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
                // Null tells the observer the page failed; endOfFeed is left as it was, so a later
                // scroll can ask again.
                _feedProducts.value = null
            }
        })
    }

    // lastId 0 asks for the first page again
    fun requestLiveReplays(lastId: Int) {
        // Asking for the first page again is never blocked by a load in flight or by the end of
        // the list.
        if (lastId != 0 && (liveReplaysLoading || endOfLiveReplays)) return
        liveReplaysLoading = true
        // Zero is sent as no cursor, which asks for the first page.
        serviceManager.makeRequest(false, service.getLiveReplays(lastId.takeIf { it != 0 }), object : CSCallback<List<CSLiveReplay>> {
            override fun onSuccess(obj: List<CSLiveReplay>?) {
                liveReplaysLoading = false
                val replays = obj.orEmpty()
                // An empty page stops paging until the first page is asked for again.
                endOfLiveReplays = replays.isEmpty()
                // Set before the replays so the observer empties the carousel first when this is
                // the first page.
                _clearLiveReplays.value = lastId == 0
                _liveReplays.value = replays.toMutableList()
            }

            override fun onError(ex: Throwable?) {
                liveReplaysLoading = false
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
            }
        })
    }

    fun favorite(productId: Int) {
        // Marked at once so the heart shows before the server answers; the error branch undoes it.
        FavoritesStore.getInstance().add(productId)
        serviceManager.makeRequest(false, service.addFavoriteProduct(CSPostFavorites(null, productId)), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                freshpaintEventService.addFavoriteFeed()
                dataLakeService.addFavoriteFeed()
            }

            override fun onError(ex: Throwable?) {
                // not saved: the product is shown as not a favorite again
                FavoritesStore.getInstance().remove(productId)
                // The view redraws this product from the store, which now holds the old status
                // again.
                _favorites.value = productId
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
            }
        })
    }

    fun unFavorite(productId: Int) {
        // Unmarked at once; the error branch puts the favorite back.
        FavoritesStore.getInstance().remove(productId)
        serviceManager.makeRequest(false, service.removeFavoriteProduct(productId.toString()), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
            }

            override fun onError(ex: Throwable?) {
                // not removed: the product is shown as a favorite again
                FavoritesStore.getInstance().add(productId)
                _favorites.value = productId
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex?.message).message)
            }
        })
    }

    /**
     * This method and the two filter methods below each send one event to both analytics services
     * and nothing else.
     */
    fun viewMyFeedEvent() {
        freshpaintEventService.viewMyFeed()
        dataLakeService.viewMyFeed()
    }

    fun viewFiltersFeed() {
        freshpaintEventService.viewFiltersFeed()
        dataLakeService.viewFiltersFeed()
    }

    fun applyFiltersFeed() {
        freshpaintEventService.applyFiltersFeed()
        dataLakeService.applyFiltersFeed()
    }
}
