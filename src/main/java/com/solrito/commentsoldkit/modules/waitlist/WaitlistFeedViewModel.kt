/*
 * Loads the shopper's waitlisted products and reports them through three LiveData streams: clear
 * the list, new products, and empty. The screen also uses it to read and write stored values, get
 * the tint, log analytics events and clear stored order notes before a pre-authorization.
 */
package com.solrito.commentsoldkit.modules.waitlist

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// The waitlist tab: the shopper's waitlisted products, as the shop lists them
@HiltViewModel
class WaitlistFeedViewModel @Inject constructor(
    application: Application,
    val settingsManager: CSSettingsManager,
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val dataStorage: DataStorage,
    private val csLogger: CSLogger,
    private val freshpaintService: FreshpaintEventService
) : AndroidViewModel(application) {

    private val _receivedProducts = MutableLiveData<Event<List<CSFeedProduct>>>()
    val receivedProducts: LiveData<Event<List<CSFeedProduct>>> = _receivedProducts

    /**
     * This stream is only ever set to true.
     */
    private val _clearProducts = MutableLiveData<Boolean>()
    val clearProducts: LiveData<Boolean> = _clearProducts

    private val _showEmptyState = MutableLiveData<Boolean>()
    val showEmptyState: LiveData<Boolean> = _showEmptyState

    // A cold start replaces the list shown; every answer ends the pull to refresh
    fun requestProducts(coldStart: Boolean) {
        // The order of posts matters: clearProducts is set before receivedProducts, so a cold
        // start empties the list before the new products arrive.
        serviceManager.makeRequest(coldStart, service.getWaitlistProducts(), object : CSCallback<List<CSFeedProduct>> {
            override fun onSuccess(obj: List<CSFeedProduct>?) {
                val products = obj.orEmpty()
                // A cold start with items clears, then posts them. A later load with items posts
                // them without clearing. An empty or null answer, cold or not, clears and sets the
                // empty state.
                if (coldStart || products.isEmpty()) {
                    _clearProducts.value = true
                }
                if (products.isEmpty()) {
                    _showEmptyState.value = true
                } else {
                    _receivedProducts.value = Event(products)
                }
            }

            override fun onError(t: Throwable?) {
                // Logs the message, which is null when the throwable or its message is missing,
                // and clears the list. The empty state is not set.
                csLogger.logError(t?.message)
                _clearProducts.value = true
            }
        })
    }

    fun getDataStorageBoolean(key: String): Boolean = dataStorage.getBoolean(key)

    fun setDataStorageInt(key: String, value: Int) {
        dataStorage.setInt(key, value)
    }

    /**
     * parseColor throws on a tint it cannot read.
     */
    fun getTintColor(): Int = Color.parseColor(settingsManager.appConfig.colors.tint)

    fun logContentViewEvent(product: CSFeedProduct) {
        // The source is always "Waitlist", and the product ID is sent as a string.
        csLogger.logContentViewEvent(getApplication(), product.productName, "Waitlist", product.productID.toString(), product.maxRetail)
    }

    // A guest asked to sign in from the waitlist
    fun logLoginLocation() {
        freshpaintService.viewLoginModalWaitlist()
    }

    // The notes of a pre-authorization start empty
    fun clearOrderNotesKey() {
        dataStorage.removeValueForKey("orderNotes")
    }
}
