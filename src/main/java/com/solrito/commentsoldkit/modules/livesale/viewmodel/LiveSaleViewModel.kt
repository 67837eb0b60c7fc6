/*
 * Holds the live sale screen's observable state as pairs of a private MutableLiveData and its
 * public LiveData, and acts as the interactor's output, which is registered in init. Screen
 * requests run on the main thread and either set values directly or forward to the interactor.
 * Interactor callbacks use postValue, so they may be called from any thread. The product tray and
 * the chat rows are private lists guarded by synchronizing on the list itself, and every change
 * posts a copy, so observers never hold the list being edited. The last overlay text, the opened
 * product id and the time of the last sent reaction are plain fields that later requests read.
 */
package com.solrito.commentsoldkit.modules.livesale.viewmodel

import android.app.Application
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSLiveSaleEvent
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.entities.CSSharing
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.livesale.contracts.LiveSaleContracts
import com.solrito.commentsoldkit.modules.livesale.models.CommentEvent
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.models.ReactionEvent
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import com.solrito.commentsoldkit.utils.toFormattedTimerString
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The live sale screen's state, for a live sale or a replay alike: the interactor feeds it the stream, the chat,
 * the reactions and the products (from the realtime channel, or on the replay's clock), and the screen and its
 * fragments read it and ask it for the shopper's actions. Interactor answers may come from background threads.
 */
class LiveSaleViewModel(
    val service: CSService,
    val serviceManager: CSServiceManager,
    application: Application,
    val interactor: LiveSaleContracts.Interactor,
    val isReplay: Boolean,
    val dataStorage: DataStorage,
    val settingsManager: CSSettingsManager,
    val dataLakeService: DataLakeService,
    val freshpaintService: FreshpaintEventService,
    val csLogger: CSLogger
) : AndroidViewModel(application), LiveSaleContracts.InteractorOutput {

    class Factory(
        private val service: CSService,
        private val serviceManager: CSServiceManager,
        private val application: Application,
        private val interactor: LiveSaleContracts.Interactor,
        private val isReplay: Boolean,
        private val dataStorage: DataStorage,
        private val settingsManager: CSSettingsManager,
        private val dataLakeService: DataLakeService,
        private val freshpaintService: FreshpaintEventService,
        private val csLogger: CSLogger
    ) : ViewModelProvider.Factory {
        /**
         * Whatever modelClass is asked for, this builds a LiveSaleViewModel from the ten stored
         * dependencies and casts it to T, so callers must ask for LiveSaleViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LiveSaleViewModel(
                service, serviceManager, application, interactor, isReplay, dataStorage, settingsManager,
                dataLakeService, freshpaintService, csLogger
            ) as T
        }
    }

    private val _streamLink = MutableLiveData<Event<String>?>()
    private val _messageLiveData = MutableLiveData<Event<String>?>()
    private val _numOfWatchers = MutableLiveData<String?>()
    private val _clearOverlayEvent = MutableLiveData<Unit>()
    private val _currentProduct = MutableLiveData<ProductEvent?>()
    private val _currentOverlayTextEvent = MutableLiveData<String?>()
    private val _currentImage = MutableLiveData<String?>()
    private val _productClickedEvent = MutableLiveData<Event<ProductEvent>?>()
    private val _loadProductByIdentifierEvent = MutableLiveData<Event<String>?>()
    private val _openShopTrayEvent = MutableLiveData<Event<Unit>?>()
    /**
     * Fed by two sources: the one-second ticker started in secondsLive for a live sale, and
     * playbackProgressUpdate for a replay.
     */
    private val _secondsLive = MutableLiveData<Event<Long>?>()
    private val _openPlayerController = MutableLiveData<Unit>()
    private val _isPlayerOn = MutableLiveData<Boolean>()
    private val _liveSaleEndedLiveData = MutableLiveData<LiveSaleEndedOption>()
    private val _cartCount = MutableLiveData<Int>()
    private val _checkoutButtonLiveData = MutableLiveData<Event<Unit>?>()
    private val _playerSeekToLiveData = MutableLiveData<Event<Long>?>()
    private val _blockUserEvent = MutableLiveData<Unit>()
    /**
     * Starts as an empty list rather than null, so the chat observer always gets a list.
     */
    private val _comments = MutableLiveData<List<CommentEvent>>(emptyList())
    private val _reactionsCount = MutableLiveData(0)
    private val _reactionsEnabledLiveData = MutableLiveData(false)
    /**
     * Always a copy of trayProducts, posted after each change under its lock.
     */
    private val _products = MutableLiveData<List<ProductEvent>>(emptyList())
    private val _navigateLaterEvent = MutableLiveData<Event<Fragment>?>()
    private val _showSignInEvent = MutableLiveData<Event<Unit>?>()
    private val _bottomSheetMaxHeight = MutableLiveData(false)
    private val _itemAddAnswer = MutableLiveData<Event<CSStatus>?>()

    val streamLink: LiveData<Event<String>?> = _streamLink
    val messageLiveData: LiveData<Event<String>?> = _messageLiveData
    val numOfWatchers: LiveData<String?> = _numOfWatchers
    val clearOverlayEvent: LiveData<Unit> = _clearOverlayEvent
    val currentProduct: LiveData<ProductEvent?> = _currentProduct
    val currentOverlayTextEvent: LiveData<String?> = _currentOverlayTextEvent
    val currentImage: LiveData<String?> = _currentImage
    val productClickedEvent: LiveData<Event<ProductEvent>?> = _productClickedEvent
    val loadProductByIdentifierEvent: LiveData<Event<String>?> = _loadProductByIdentifierEvent
    val openShopTrayEvent: LiveData<Event<Unit>?> = _openShopTrayEvent
    val secondsLive: LiveData<Event<Long>?> = _secondsLive
    val openPlayerController: LiveData<Unit> = _openPlayerController
    val isPlayerOn: LiveData<Boolean> = _isPlayerOn
    val liveSaleEndedLiveData: LiveData<LiveSaleEndedOption> = _liveSaleEndedLiveData
    val cartCount: LiveData<Int> = _cartCount
    val checkoutButtonLiveData: LiveData<Event<Unit>?> = _checkoutButtonLiveData
    val playerSeekToLiveData: LiveData<Event<Long>?> = _playerSeekToLiveData
    val blockUserEvent: LiveData<Unit> = _blockUserEvent
    val comments: LiveData<List<CommentEvent>> = _comments
    val reactionsCount: LiveData<Int> = _reactionsCount
    val reactionsEnabledLiveData: LiveData<Boolean> = _reactionsEnabledLiveData
    val products: LiveData<List<ProductEvent>> = _products
    val navigateLaterEvent: LiveData<Event<Fragment>?> = _navigateLaterEvent
    val showSignInEvent: LiveData<Event<Unit>?> = _showSignInEvent
    val bottomSheetMaxHeight: LiveData<Boolean> = _bottomSheetMaxHeight
    val itemAddAnswer: LiveData<Event<CSStatus>?> = _itemAddAnswer

    var isReleasePlayerWhenLeaving = true

    // A payment that leaves for its provider's screen must not shrink the sale into picture-in-picture
    val shouldNotPiP: Event<Boolean>?
        get() = Event(dataStorage.getBoolean("PROCESSING_PAYMENT"))

    /**
     * Null until the interactor calls setStreamId, which sets it together with streamIdValue.
     */
    var freshpaintStreamId: Int? = null
        private set

    val isGuestCheckoutEnabled: Boolean
        get() = settingsManager.allowCheckout()

    // The current product's picture, set once the overlay has slid in
    var currentImageEvent: String? = null
        set(value) {
            field = value
            _currentImage.value = value
        }

    var sharing: CSSharing? = null
        private set

    /**
     * 0 until setStreamId is called.
     */
    private var streamIdValue = 0
    private var reactionsEnabledValue = false
    /**
     * The minimum number of milliseconds between reactions sent to the channel; with 0, every tap
     * is sent.
     */
    private var reactionRateLimit = 0
    /**
     * SystemClock.elapsedRealtime() of the last sent reaction; 0 means none has been sent yet, so
     * the first tap always goes out.
     */
    private var lastReactionSentAt = 0L
    /**
     * Running total of the shopper's own reactions and received ones; nothing in this class resets
     * it.
     */
    private var reactionsTotal = 0
    private var userID: Long? = null
    /**
     * In seconds, not milliseconds; seekToLastPosition converts it.
     */
    private var lastPosition = 0L
    private var timerJob: Job? = null
    /**
     * The overlay text last received; userClicksProduct reads it to decide between a linked
     * product and the product on screen.
     */
    private var overlayText: String? = null
    /**
     * Set by showProduct and read by productInventoryUpdated to know which product to fetch again.
     */
    private var shownProductID: Int? = null
    /**
     * Holds at most MAX_COMMENTS rows, trimmed from the oldest end.
     */
    private val commentRows = mutableListOf<CommentEvent>()
    private val trayProducts = mutableListOf<ProductEvent>()

    /**
     * Read from the resources on each access.
     */
    private val shopID: String
        get() = getApplication<Application>().getString(R.string.shop_api_name)

    /**
     * Registering before any request is made ensures the interactor's answers reach this instance.
     */
    init {
        interactor.setOutput(this)
    }

    // region screen requests

    fun requestStream(retry: Boolean) {
        interactor.getLiveStream(retry)
    }

    fun requestCartCount() {
        interactor.getCartCount()
    }

    // The replay's clock drives its events and its timer
    fun playbackProgressUpdate(playerTime: PlayerTime) {
        // Events are checked for live sales and replays alike; only a replay drives the timer from
        // the player. For example, position 61500 ms gives 61 seconds, because the integer
        // division truncates.
        interactor.checkEvents(playerTime)
        if (isReplay) {
            _secondsLive.value = Event(playerTime.position / 1000)
        }
    }

    /**
     * Converts seconds to milliseconds before formatting; for example, 75 becomes 75000.
     */
    fun timerContent(seconds: Long): String? = (seconds * 1000).toFormattedTimerString()

    fun invalidateTimer() {
        // Cancelling stops the live ticker. Clearing the field ensures a later secondsLive call
        // starts from a clean state.
        timerJob?.cancel()
        timerJob = null
    }

    // Where the replay was left, in seconds, to go back to when its stream is loaded again
    fun setLastPosition(seconds: Long) {
        lastPosition = seconds
    }

    fun seekToLastPosition() {
        // 0 means no position was saved, so no seek is posted. For example, 90 seconds seeks to
        // 90000 ms.
        if (lastPosition > 0L) {
            _playerSeekToLiveData.value = Event(lastPosition * 1000)
        }
    }

    // The replay being watched is kept while a payment is in progress, so that the screen reopens on it
    fun clearReplayId() {
        if (!dataStorage.getBoolean("PROCESSING_PAYMENT")) {
            dataStorage.removeValueForKey("LIVE_REPLAY_ID")
        }
    }

    // Back from a payment's own screens: the checkout opens again to finish it
    fun checkPaymentInProgress() {
        if (dataStorage.getBoolean("PROCESSING_PAYMENT")) {
            _checkoutButtonLiveData.value = Event(Unit)
        }
    }

    // An overlay that links to a product opens that product, otherwise the product on screen opens
    fun userClicksProduct(product: ProductEvent) {
        // Uses group 1 of the first MARKDOWN_LINK match, which is the target inside the
        // parentheses. For example, "[Top](products/42/)" gives "products/42/". Text without such
        // a link, or a null overlay, opens the product passed in.
        val link = overlayText?.let { MARKDOWN_LINK.find(it)?.groupValues?.get(1) }
        if (link != null) {
            _loadProductByIdentifierEvent.value = Event(link)
        } else {
            _productClickedEvent.value = Event(product)
        }
    }

    // A product link ends with the product's id
    fun getProductEventWithProductIdentifier(identifier: String): ProductEvent? {
        // For example, "products/42/?ref=live" becomes "products/42/" before the '?', then
        // "products/42" after trimming, then "42". An identifier without '/' is compared whole
        // against each productID as a string.
        val id = identifier.substringBefore('?').trimEnd('/').substringAfterLast('/')
        // Returns null when no product in the tray has that id.
        return synchronized(trayProducts) { trayProducts.firstOrNull { it.productDetails.productID.toString() == id } }
    }

    fun navigateToLater(fragment: Fragment) {
        _navigateLaterEvent.value = Event(fragment)
    }

    fun showGuestSignIn() {
        _showSignInEvent.value = Event(Unit)
    }

    fun openShopTray() {
        _openShopTrayEvent.value = Event(Unit)
    }

    fun openCheckout() {
        _checkoutButtonLiveData.value = Event(Unit)
    }

    fun openPlayerController() {
        _openPlayerController.value = Unit
    }

    // A replay waits while the shopper looks at the sheet; a live sale plays on
    fun setPlayerOn(isOn: Boolean) {
        // A live sale never posts here, so its player state is left to the screen.
        if (isReplay) {
            _isPlayerOn.value = isOn
        }
    }

    fun updateBottomSheetDialogMaxHeight(isMaxHeight: Boolean) {
        _bottomSheetMaxHeight.value = isMaxHeight
    }

    fun sendMessage(message: String) {
        interactor.sendMessage(shopID, message, null)
    }

    // Reactions are shown at once; the channel gets at most one per rate-limit period (ms)
    fun sendReaction() {
        // With reactions disabled, a tap is neither shown nor sent.
        if (!reactionsEnabledValue) return
        // The shopper's own tap goes through the same counter as received reactions, so it shows
        // before any answer from the channel.
        reactionEventReceived(ReactionEvent(1))
        val now = SystemClock.elapsedRealtime()
        // With a limit of 2000 ms and taps at 1000, 1500 and 3100 ms, the taps at 1000 and 3100
        // are sent, and the tap at 1500 is only shown.
        if (lastReactionSentAt == 0L || now - lastReactionSentAt >= reactionRateLimit) {
            lastReactionSentAt = now
            interactor.sendReaction(shopID)
        }
    }

    fun buyProduct(product: CSProduct?, selectedColor: String?, selectedSize: String?) {
        interactor.buyProduct(product, selectedColor, selectedSize)
    }

    fun updateFavoriteStatus(productID: Int, inventoryID: Int?, isFavorite: Boolean) {
        interactor.updateFavoriteStatus(productID, inventoryID, isFavorite)
    }

    // The product opened in the sheet: its inventory channel, and (for a replay) its full details
    fun showProduct(productID: Int) {
        // Stored before the requests start, so an inventory update that arrives early already
        // knows which product to refetch.
        shownProductID = productID
        interactor.startProductPusher(productID)
        interactor.getProductContent(productID.toString())
    }

    fun getProduct(productID: Int): ProductEvent? =
        synchronized(trayProducts) { trayProducts.firstOrNull { it.productDetails.productID == productID } }

    override fun onCleared() {
        // The ticker stops and the interactor is torn down before the base class clears the scope.
        invalidateTimer()
        interactor.deinit()
        super.onCleared()
    }

    // endregion

    // region interactor output

    override fun streamURLReceived(url: String?) {
        // A null or blank URL posts the unavailable message instead of a stream link.
        if (url.isNullOrBlank()) {
            _messageLiveData.postValue(Event(getApplication<Application>().getString(R.string.live_stream_unavailable)))
        } else {
            _streamLink.postValue(Event(url))
        }
    }

    override fun sharingReceived(sharing: CSSharing?) {
        this.sharing = sharing
    }

    // A live sale's timer counts on from how long it has been live
    override fun secondsLive(seconds: Long?) {
        // Cancels any earlier ticker, so only one counts at a time.
        invalidateTimer()
        // viewModelScope runs on the main thread, which is why this loop can use setValue. The
        // loop ends only when the job is cancelled by invalidateTimer or onCleared. For example,
        // seconds = 120 posts 120, 121, 122 and so on, once a second; null starts at 0.
        timerJob = viewModelScope.launch {
            var elapsed = seconds ?: 0L
            while (true) {
                _secondsLive.value = Event(elapsed)
                delay(1000)
                elapsed++
            }
        }
    }

    override fun setUserID(userID: Long?) {
        this.userID = userID
    }

    override fun setReactionRateLimit(limit: Int) {
        reactionRateLimit = limit
    }

    override fun getReactionsEnabled(): Boolean = reactionsEnabledValue

    override fun setReactionsEnabled(reactionsEnabled: Boolean) {
        // The plain field serves sendReaction's check, and the LiveData drives the UI.
        reactionsEnabledValue = reactionsEnabled
        _reactionsEnabledLiveData.postValue(reactionsEnabled)
    }

    override fun getStreamId(): Int = streamIdValue

    override fun setStreamId(streamId: Int) {
        streamIdValue = streamId
        freshpaintStreamId = streamId
        // Only a replay's id is persisted, under the key that clearReplayId removes.
        if (isReplay) {
            dataStorage.setInt("LIVE_REPLAY_ID", streamId)
        }
    }

    override fun productEventReceived(event: ProductEvent?) {
        // A null event changes nothing. Otherwise the overlay text is stored for clicks, both the
        // product and its text are posted, and the product goes into the tray.
        event ?: return
        overlayText = event.overlayText
        _currentProduct.postValue(event)
        _currentOverlayTextEvent.postValue(event.overlayText)
        putInTray(event)
    }

    override fun appendCurrentProductEventReceived(event: ProductEvent?) {
        // Adds the product to the tray only; the product and overlay on screen stay as they are.
        event ?: return
        putInTray(event)
    }

    override fun populateProducts(products: List<ProductEvent?>?) {
        // Replaces the whole tray. A null list yields an empty tray, and null entries are dropped.
        synchronized(trayProducts) {
            trayProducts.clear()
            trayProducts.addAll(products.orEmpty().filterNotNull())
            _products.postValue(trayProducts.toList())
        }
    }

    override fun userCountEventReceived(count: String) {
        _numOfWatchers.postValue(count)
    }

    // The loading placeholder goes as soon as anything else arrives; the chat keeps its latest rows
    override fun commentsEventReceived(comments: ArrayList<CommentEvent>) {
        synchronized(commentRows) {
            // Placeholders are removed before appending. For example, 95 rows plus 10 new rows
            // make 105, and the 5 oldest are removed from the front.
            commentRows.removeAll { it.isPlaceholder }
            commentRows.addAll(comments)
            while (commentRows.size > MAX_COMMENTS) {
                commentRows.removeAt(0)
            }
            _comments.postValue(commentRows.toList())
        }
    }

    override fun reactionEventReceived(event: ReactionEvent) {
        // Locked on this because sendReaction calls it on the main thread while the interactor may
        // call it from another thread.
        synchronized(this) {
            reactionsTotal += event.count
            _reactionsCount.postValue(reactionsTotal)
        }
    }

    // The event carries the product with its new stock
    override fun liveInventoryEventReceived(event: CSLiveSaleEvent) {
        // A product not already in the tray is ignored. The entry keeps its own overlay text,
        // because the stock event's text would otherwise replace it.
        ProductEvent.makeFromLiveSaleEvent(event)?.let { updated ->
            synchronized(trayProducts) {
                val index = trayProducts.indexOfFirst { it.productDetails.productID == updated.productDetails.productID }
                if (index >= 0) {
                    trayProducts[index] = ProductEvent(updated.productDetails, trayProducts[index].overlayText)
                    _products.postValue(trayProducts.toList())
                }
            }
        }
    }

    override fun clearTheOverlay() {
        // With the overlay text cleared, a later click opens the clicked product rather than a
        // link.
        overlayText = null
        _currentProduct.postValue(null)
        _clearOverlayEvent.postValue(Unit)
    }

    override fun trollKick(kickedUserID: Long?, currentUserID: Long?) {
        // A null kicked id never blocks, even when the current id is also null.
        if (kickedUserID != null && kickedUserID == currentUserID) {
            _blockUserEvent.postValue(Unit)
        }
    }

    override fun updateProductOverlay(text: String?) {
        // Changes only the text; the current product stays on screen.
        overlayText = text
        _currentOverlayTextEvent.postValue(text)
    }

    override fun liveSaleEnded() {
        // Posts NotStreaming; liveSaleEndedEventReceived posts DuringLive, so the screen can tell
        // the two cases apart.
        _liveSaleEndedLiveData.postValue(LiveSaleEndedOption.NotStreaming)
    }

    override fun liveSaleEndedEventReceived() {
        _liveSaleEndedLiveData.postValue(LiveSaleEndedOption.DuringLive)
    }

    override fun cartCountReceived(count: Int) {
        _cartCount.postValue(count)
    }

    override fun itemAddAnswered(answer: CSStatus) {
        _itemAddAnswer.postValue(Event(answer))
    }

    // The product opened in the sheet changed its stock: it is fetched again
    override fun productInventoryUpdated(event: CSProductInventoryEvent?) {
        // With no product opened, nothing is fetched.
        val productID = shownProductID ?: return
        serviceManager.makeRequest(false, service.getProductId(productID.toString()), object : CSCallback<List<CSProduct>> {
            override fun onSuccess(obj: List<CSProduct>?) {
                // Only the first returned product is used. It keeps the overlay text of its tray
                // entry, and through putInTray it goes to the front if it was not in the tray.
                obj?.firstOrNull()?.let { product ->
                    putInTray(ProductEvent(product, getProduct(product.productID)?.overlayText ?: ""))
                }
            }

            override fun onError(t: Throwable?) {
                // Only logged; the tray keeps the earlier data.
                csLogger.writeToCustomLog(t?.localizedMessage)
            }
        })
    }

    // endregion

    // A product already in the tray is replaced where it is, a new one goes first
    private fun putInTray(event: ProductEvent) {
        synchronized(trayProducts) {
            // For example, with tray [A, B], an event for B gives [A, B'], and a new product C
            // gives [C, A, B'].
            val index = trayProducts.indexOfFirst { it.productDetails.productID == event.productDetails.productID }
            if (index >= 0) {
                trayProducts[index] = event
            } else {
                trayProducts.add(0, event)
            }
            _products.postValue(trayProducts.toList())
        }
    }

    companion object {
        /**
         * The chat's row cap, applied in commentsEventReceived.
         */
        private const val MAX_COMMENTS = 100
        /**
         * Matches "[text](target)" where the target contains no ')' or whitespace; group 1 is the
         * target.
         */
        private val MARKDOWN_LINK = Regex("\\[[^]]*]\\(([^)\\s]+)\\)")
    }
}
