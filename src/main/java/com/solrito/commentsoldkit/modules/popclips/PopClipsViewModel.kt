/*
 * Loads one page of clips from the media gallery URL and shop ID in the app config. It puts the
 * tapped clip first and publishes the list as a one-time event with an empty-state flag. A private
 * copy of the list lets selectClip map a pager position to a clip and fetch that clip's products
 * by ID. Those products are published only if that position is still the selected one. The view
 * model also flips the mute flag, which starts muted, and reports watch time to both analytics
 * services.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.app.Application
import android.view.View
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.entities.popclips.PCMediaByIdFeed
import com.solrito.commentsoldkit.entities.popclips.PCMediaList
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.events.LocationValues
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// The PopClips screen's clips from the shop's media gallery, the products of the clip on screen, and the sound
@HiltViewModel
class PopClipsViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val settingsManager: CSSettingsManager,
    private val dataLakeService: DataLakeService,
    private val freshpaintService: FreshpaintEventService,
    application: Application
) : BaseViewModel<PopClipsState>(PopClipsState(isAudioMuted = true), application) {

    /**
     * Matches the last published list; selectClip turns pager positions into clips with it.
     */
    private var clips: List<PCMedia> = emptyList()

    // The first page of the gallery's clips; the clip the shopper tapped, if any, comes first
    fun loadClips(firstClip: PCMedia?) {
        val config = settingsManager.appConfig
        val baseUrl = config.mediaGalleryApiUrl
        val shopId = config.mediaGalleryShopId
        // Without a gallery in the config, only the tapped clip is shown, or the empty state when
        // there is none.
        if (baseUrl == null || shopId == null) {
            showClips(listOfNotNull(firstClip), null)
            return
        }
        // Asks for the first page with no start key; the returned lastEvaluatedKey is kept in the
        // published list.
        val feed = PCMediaByIdFeed(shopId, config.mediaGalleryFileCategory, PAGE_SIZE, null)
        serviceManager.makeRequest(true, service.getPopclips("$baseUrl/mediabyIDFeed", feed), object : CSCallback<PCMediaList> {
            override fun onSuccess(obj: PCMediaList?) {
                // Clips without a video are dropped, and so is the gallery's copy of the tapped
                // clip, so it does not appear twice.
                val items = obj?.items.orEmpty().filter { it.videoUrl != null && it.id != firstClip?.id }
                showClips(listOfNotNull(firstClip) + items, obj?.lastEvaluatedKey)
            }

            override fun onError(t: Throwable?) {
                // A failed load still shows the tapped clip.
                showClips(listOfNotNull(firstClip), null)
            }
        })
    }

    private fun showClips(items: List<PCMedia>, lastEvaluatedKey: Map<String, String>?) {
        clips = items
        setState { copy(mediaList = Event(PCMediaList(items, lastEvaluatedKey)), isEmptyStateVisible = items.isEmpty()) }
    }

    // The clip on screen: its products are loaded for the row under it
    fun selectClip(position: Int) {
        val clip = clips.getOrNull(position) ?: return
        // The previous clip's products are cleared and hidden at once, before the new ones arrive.
        setState { copy(currentSelectedPosition = position, productFeedData = null, productsRecyclerViewVisibility = View.GONE) }
        val productIds = clip.metaData.products.orEmpty().mapNotNull { it.productId }
        // A clip with no product IDs makes no request and keeps the row hidden.
        if (productIds.isEmpty()) return
        serviceManager.makeRequest(false, service.getProductsByIds(productIds.joinToString(",")), object : CSCallback<CSSearchResult> {
            override fun onSuccess(obj: CSSearchResult?) {
                // This answer belongs to a clip the shopper has already swiped past, so it is
                // ignored.
                if (obj == null || currentState.currentSelectedPosition != position) return
                setState {
                    copy(
                        products = Event(obj),
                        productFeedData = obj.products,
                        productsRecyclerViewVisibility = if (obj.products.isEmpty()) View.GONE else View.VISIBLE
                    )
                }
            }

            // A failed product load leaves the row hidden.
            override fun onError(t: Throwable?) {}
        })
    }

    fun toggleAudio() {
        // Flips the flag; a null flag counts as unmuted, so it becomes muted.
        val muted = currentState.isAudioMuted != true
        setState { copy(isAudioMuted = muted) }
        freshpaintService.mutePopClip(muted)
    }

    // A clip left the screen after the shopper watched it for a while
    fun clipWatched(clip: PCMedia, startTime: Long, endTime: Long) {
        // Milliseconds to seconds, e.g. 4500 ms gives 4.5.
        val seconds = (endTime - startTime) / 1000f
        val productIds = clip.metaData.products?.mapNotNull { it.productId }
        dataLakeService.viewPopClip(LocationValues.POPCLIPS, seconds, clip.metaIdentifier ?: "", productIds, "PopClipsActivity",
            clip.videoUrl ?: "", getApplication<Application>().packageName, clip.id)
        freshpaintService.viewPopClip(LocationValues.POPCLIPS, seconds, clip.metaIdentifier ?: "", productIds)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
