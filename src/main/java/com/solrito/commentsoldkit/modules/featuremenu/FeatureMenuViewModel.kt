/*
 * Fetches the shop's categories and puts them in the menu state. Each successful fetch also logs a
 * shop menu view with the number of categories.
 */
package com.solrito.commentsoldkit.modules.featuremenu

import android.app.Application
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject

// The shop tab: the shop's menu of top-level categories
@HiltViewModel
class FeatureMenuViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val freshPaintEventService: FreshpaintEventService,
    application: Application
) : BaseViewModel<FeatureMenuState>(FeatureMenuState(), application) {

    fun loadMenu() {
        // Both callbacks clear the loading flag, so the progress bar does not stay on once an
        // answer or an error has come back.
        serviceManager.makeRequest(false, service.getCategories(), object : CSCallback<List<CSCategory>> {
            override fun onSuccess(obj: List<CSCategory>?) {
                // A null body counts as an empty menu, so the event reports 0 categories and the
                // list shows no rows.
                val categories = obj.orEmpty()
                freshPaintEventService.viewShopMenu(CSTransitionSource.SHOP, categories.size)
                setState { it.copy(isLoading = false, categories = categories) }
            }

            override fun onError(ex: Throwable?) {
                // On failure the categories already in the state stay as they were; only the
                // loading flag changes.
                ex?.let { Embrace.getInstance().logException(it) }
                setState { it.copy(isLoading = false) }
            }
        })
    }
}
