/*
 * Holds the state of a product detail screen and turns user actions into requests to a lazily
 * created ProductInteractor, which reports back through the ProductContracts.InteractorOutput
 * callbacks this class implements. A load starts with refreshProduct, which resets the screen's
 * LiveData before asking the interactor for the product; productRetrieved then fills the product
 * list, selected product, video and shop-the-look flag that later actions depend on. Colour, size
 * and variant choices are kept both in plain fields, read synchronously when adding to cart or
 * sending events, and in LiveData for observers. Cart counts, pop clip lookups and aspect-ratio
 * measurement go through the service manager or the Glide image library, and the results are
 * posted back into LiveData. Analytics calls are forwarded to the data lake and event services,
 * and the current product for favorites and waitlist events comes from the shared transition
 * holder rather than from selectedProduct.
 */
package com.solrito.commentsoldkit.modules.product

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.app.CSApplication
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.entities.CSCartCount
import com.solrito.commentsoldkit.entities.CSMedia
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.entities.popclips.PCMediaById
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.events.LocationValues
import com.solrito.commentsoldkit.modules.events.ProductLocations
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.Combined2LiveData
import com.solrito.commentsoldkit.utils.Combined3LiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ProductViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    val dataLakeService: DataLakeService,
    val freshpaintService: FreshpaintEventService,
    application: Application
) :
    AndroidViewModel(application), ProductContracts.InteractorOutput {

    /**
     * Created on the first refreshProduct call with this view model as its output, and released
     * and set to null in onCleared; every call on it is null-safe, so actions made before a load
     * do nothing.
     */
    private var interactor: ProductContracts.Interactor? = null
    /**
     * Shared holder that supplies the product and source the screen was opened with;
     * selectedCSProduct and the attribution in addProduct read from it.
     */
    val transitionSingleton: CSTransitionHolderSingleton by lazy { CSTransitionHolderSingleton.getInstance() }
    private val favoritesInstance: FavoritesStore by lazy { FavoritesStore.getInstance() }
    /**
     * Plain mirrors of the current selection; addProductEvent and removeFromWaitlistEvent read
     * these right away, because values posted to LiveData reach observers only later on the main
     * thread.
     */
    private var selectedVariant: CSVariant? = null
    private var selectedSizeString: String? = null
    private var selectedColorString: String? = null
    /**
     * Stays null until productRetrieved stores the list, so updateSelectedProduct does nothing
     * before the first load completes.
     */
    private var productsList: List<CSProduct>? = null
    private var lastKnownPosition: Int = 0
    /**
     * Read once when the view model is built; addProduct reads the holder again instead of using
     * this value.
     */
    val transitionSource: CSTransitionSource = transitionSingleton.getSource()
    var playbackTime: Long = 0L

    /**
     * Backing LiveData for the screen state; each one is created on first access and written with
     * postValue, so writes from any thread are delivered to observers on the main thread.
     */
    private val _alertMessage: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val _appBarScrolledUpLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _cartItems: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private val _controlsEnabled: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _firstPhotoAspectRatio: MutableLiveData<Double> by lazy { MutableLiveData<Double>() }
    /**
     * Used as a one-shot signal with a null payload, posted after waitlist removal or a successful
     * add outside shop-the-look.
     */
    private val _goBackEvent: MutableLiveData<Void> by lazy { MutableLiveData<Void>() }
    private val _isShopTheLook: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _isProductFavorite: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _isVideoMuted: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _products: MutableLiveData<List<CSProduct>> by lazy { MutableLiveData<List<CSProduct>>() }
    private val _pusherFailedMessage: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val _selectedColor: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val _selectedProduct: MutableLiveData<CSProduct> by lazy { MutableLiveData<CSProduct>() }
    private val _selectedSize: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val _toastMessage: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val _updatingInventory: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val _videoLiveData: MutableLiveData<CSMedia> by lazy { MutableLiveData<CSMedia>() }
    private val _videoState: MutableLiveData<FitVideoState> by lazy { MutableLiveData<FitVideoState>() }
    private val _waitListID: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private val _showGuestSignIn: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Internal rather than private, so other code in the module can post a pop clip directly;
     * sendViewPopClipEvent reads its current value.
     */
    internal val _pdpPopClip: MutableLiveData<PCMedia> by lazy { MutableLiveData<PCMedia>() }

    val showGuestSignIn: LiveData<Boolean> = _showGuestSignIn

    private val appBarScrolledUpLiveData: LiveData<Boolean>
        get() = _appBarScrolledUpLiveData

    private val videoLiveData: LiveData<CSMedia>
        get() = _videoLiveData

    val videoState: LiveData<FitVideoState>
        get() = _videoState

    private val isShopTheLook: LiveData<Boolean>
        get() = _isShopTheLook
    private val selectedColor: LiveData<String>
        get() = _selectedColor
    private val selectedSize: LiveData<String>
        get() = _selectedSize
    val selectedProduct: LiveData<CSProduct>
        get() = _selectedProduct
    /**
     * Combined sources that let one observer react to several values at once: video state with app
     * bar scroll, colour with size and product, and video with the shop-the-look flag.
     */
    val appBarMenuButtonsLiveData = Combined2LiveData(videoState, appBarScrolledUpLiveData)
    val selectedColorSelectedSizeAndCurrentProduct =
        Combined3LiveData(selectedColor, selectedSize, selectedProduct)
    val videoAndIsSTLLiveData = Combined2LiveData(videoLiveData, isShopTheLook)

    /**
     * Updates the synchronous copy right away and posts the LiveData value, which arrives after
     * the current main-thread work finishes.
     */
    fun updateSelectedColor(newSelectedColor: String) {
        selectedColorString = newSelectedColor
        _selectedColor.postValue(newSelectedColor)
    }

    fun updateSelectedSize(newSelectedSize: String) {
        selectedSizeString = newSelectedSize
        _selectedSize.postValue(newSelectedSize)
    }

    /**
     * An out-of-range position makes getOrNull return null, so observers of selectedProduct can
     * receive null; before any product list exists the call does nothing.
     */
    fun updateSelectedProduct(position: Int) {
        productsList?.let {
            _selectedProduct.postValue(it.getOrNull(position))
        }
    }

    fun setUpdatingInventory(updating: Boolean) {
        _updatingInventory.postValue(updating)
    }

    enum class FitVideoState {
        PREPARING, PLAYING, STOPPED, PAUSED
    }

    /**
     * Posts only when a value already exists and differs from the new one; refreshProduct seeds
     * true, so calls before a load are ignored and repeated equal values cause no extra updates.
     */
    fun appBarScrollingUp(isScrollingUp: Boolean) {
        if (_appBarScrolledUpLiveData.value != null) {
            if (_appBarScrolledUpLiveData.value != isScrollingUp) {
                _appBarScrolledUpLiveData.postValue(isScrollingUp)
            }
        }
    }

    /**
     * These four methods only set the requested state; the interactor is not involved. startVideo
     * posts PREPARING, and PLAYING is posted once the player reports playback through
     * videoStartedPlaying.
     */
    fun pauseVideo() {
        _videoState.postValue(FitVideoState.PAUSED)
    }

    fun startVideo() {
        _videoState.postValue(FitVideoState.PREPARING)
    }

    fun stopVideo() {
        _videoState.postValue(FitVideoState.STOPPED)
    }

    fun videoStartedPlaying() {
        _videoState.postValue(FitVideoState.PLAYING)
    }

    /**
     * Guest users only get the sign-in prompt. Otherwise the current product from the transition
     * holder is toggled, and the drawable state is refreshed from the favorites store afterwards.
     */
    fun handleFavoriteButtonClick() {
        val guestMode = dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")
        if (guestMode) {
            _showGuestSignIn.postValue(true)
            return
        }

        selectedCSProduct?.let { nonNullProduct: CSProduct ->
            if (favoritesInstance.isProductFavorited(nonNullProduct.productID)) {
                unFavorite(nonNullProduct.productID)
            } else {
                // With no variant selected, 0 is passed, and favorite turns it into a null
                // inventory id; a "favorite added" event is sent only on this branch.
                favorite(nonNullProduct.productID, selectedVariant?.id ?: 0)
                freshpaintService.addFavoriteDetail()
            }
            // Reads the store right after asking the interactor; the value shown depends on
            // whether the store has changed by then.
            setFavoriteButtonDrawable(nonNullProduct.productID)
        }
    }

    fun favorite(productID: Int, inventoryID: Int) {
        // Treats 0 as "no inventory"; for example, favorite(42, 0) asks the interactor to favorite
        // product 42 with a null inventory id.
        interactor?.favorite(productID, if (inventoryID == 0) null else inventoryID)
    }

    private fun unFavorite(productID: Int) {
        interactor?.unFavorite(productID)
    }

    fun setFavoriteButtonDrawable(id: Int) {
        // Reports whatever the shared favorites store currently holds for the id; it does not
        // contact the server.
        _isProductFavorite.postValue(favoritesInstance.isProductFavorited(id))
    }

    /**
     * Updates the screen and also asks the interactor to save the choice as the default;
     * retrieveDefaultMuteStatus is the callback that later restores it.
     */
    fun setIsVideoMutedLiveData(isMuted: Boolean) {
        _isVideoMuted.postValue(isMuted)
        interactor?.updateDefaultMuteStatus(isMuted)
    }

    /**
     * Resets controls, inventory flag, video state, mute, app bar and aspect ratio before the
     * request, so observers never show the previous product while the new one loads. Controls stay
     * disabled until productRetrieved or requestFailed enables them again.
     */
    fun refreshProduct(productID: Int) {
        if (interactor == null) {
            interactor = ProductInteractor(getApplication<CSApplication>(), this)
        }
        _controlsEnabled.postValue(false)
        _updatingInventory.postValue(false)
        _videoState.postValue(null)
        _isVideoMuted.postValue(true)
        _appBarScrolledUpLiveData.postValue(true)
        _firstPhotoAspectRatio.postValue(null)
        interactor?.refreshProduct(transitionSingleton.getSource(), transitionSingleton.getProduct(), productID)
        // Only the id-based load writes this log entry; the slug overload skips it.
        csLogger.logViewProductsList(productID.toString())
    }

    /**
     * Same reset and request sequence as the id overload, but the product is found by slug.
     */
    fun refreshProduct(productSlug: String) {
        if (interactor == null) {
            interactor = ProductInteractor(getApplication<CSApplication>(), this)
        }
        _controlsEnabled.postValue(false)
        _updatingInventory.postValue(false)
        _videoState.postValue(null)
        _isVideoMuted.postValue(true)
        _appBarScrolledUpLiveData.postValue(true)
        _firstPhotoAspectRatio.postValue(null)
        interactor?.refreshProduct(transitionSingleton.getSource(), transitionSingleton.getProduct(), productSlug)
    }

    fun updateLastKnownPhotoPosition(position: Int = 0) {
        lastKnownPosition = position
    }

    /**
     * Comes from the transition holder, not from _selectedProduct, so it can differ from the
     * product currently chosen in a shop-the-look list.
     */
    val selectedCSProduct: CSProduct? get() {
        return transitionSingleton.getProduct()
    }

    val lastKnownPhotoPosition: Int get() = lastKnownPosition

    /**
     * Read from storage on every access, with 0 when nothing has been stored.
     */
    val preferencesWaitlistID: Int get() {
        return dataStorage.getInt("WAITLIST_ID", 0)
    }

    val alertMessage: LiveData<String> get() {
        return _alertMessage
    }

    val cartItems: LiveData<Int> get() {
        return _cartItems
    }

    val controlsEnabled: LiveData<Boolean> get() {
        return _controlsEnabled
    }

    val firstPhotoAspectRatio: LiveData<Double> get() {
        return _firstPhotoAspectRatio
    }

    val goBackEvent: LiveData<Void> get() {
        return _goBackEvent
    }

    val isProductFavorite: LiveData<Boolean> get() {
        return _isProductFavorite
    }

    val isVideoMuted: LiveData<Boolean> get() {
        return _isVideoMuted
    }

    val products: LiveData<List<CSProduct>> get() {
        return _products
    }

    val pusherFailedMessage: LiveData<String> get() {
        return _pusherFailedMessage
    }

    val toastMessage: LiveData<String> get() {
        return _toastMessage
    }

    val updatingInventory: LiveData<Boolean> get() {
        return _updatingInventory
    }

    fun getWaitlistID(): LiveData<Int> {
        return _waitListID
    }

    val pdpPopClip: LiveData<PCMedia> get() {
        return _pdpPopClip
    }
    /**
     * On success, posts the count only for a non-null response; on failure, shows the exception's
     * localized message as a toast.
     */
    fun countCartItems() {
        serviceManager.makeRequest(true, service.getCartCount(), object : CSCallback<CSCartCount> {
            override fun onSuccess(response: CSCartCount?) {
                response?.let { _cartItems.postValue(it.count) }
            }

            override fun onError(ex: Throwable?) {
                ex?.let { _toastMessage.postValue(it.localizedMessage) }
            }
        })

    }

    /**
     * Returns without a request when either the media gallery URL or the shop id is missing from
     * the config. The endpoint is the base URL with "/mediabyID" added, and errors are ignored, so
     * pdpPopClip keeps its previous value.
     */
    fun getPdpClipUrl(metaIdentifier: String) {
        viewModelScope.launch {
            val baseUrl = settingsManager.appConfig.mediaGalleryApiUrl ?: return@launch
            val url = "$baseUrl/mediabyID"
            val companyId = settingsManager.appConfig.mediaGalleryShopId ?: return@launch
            serviceManager.makeRequest(
                true,
                service.getPopclipById(url, PCMediaById(companyId, metaIdentifier)),
                object : CSCallback<PCMedia> {
                    override fun onSuccess(response: PCMedia?) {
                        // A null response is posted as is, which clears any earlier clip for
                        // observers.
                        _pdpPopClip.postValue(response)
                    }

                    override fun onError(ex: Throwable?) {
                    }
                }
            )
        }
    }

    /**
     * Disables controls until productAddedToCart, productAddedToWaitlist or requestFailed enables
     * them again. It picks an attribution experience and then one of the two interactor purchase
     * calls.
     */
    private fun addProduct(
        product: CSProduct,
        location: ProductLocations?,
        selectedColor: String,
        selectedSize: String
    ) {
        _controlsEnabled.postValue(false)
        // Shop-the-look wins and uses the first listed product's id; otherwise a FAVORITES source
        // gives Favorites, and any other case stays ProductList. In shop-the-look with no list
        // yet, the default ProductList is kept.
        var experience: AttributionExperience = AttributionExperience.ProductList
        if (_isShopTheLook.value ?: false) {
            if (products.value != null) {
                experience = AttributionExperience.Stl(products.value!![0].productID)
            }
        } else if (transitionSingleton.getSource() == CSTransitionSource.FAVORITES) {
            experience = AttributionExperience.Favorites
        }
        // A product with exactly one inventory entry is bought without variants, so the colour and
        // size strings are ignored; any other count goes through buyProduct with them.
        if (product.inventory.size == 1) {
            interactor?.buyProductWithoutVariants(
                location ?: ProductLocations.UNKNOWN,
                product,
                experience
            )
        } else {
            interactor?.buyProduct(
                location ?: ProductLocations.UNKNOWN,
                product,
                selectedColor,
                selectedSize,
                experience
            )
        }
    }

    /**
     * Preloads the image through Glide only to measure it; nothing is displayed. A null URL does
     * nothing.
     */
    fun calculateFirstPhotoAspectRatio(url: String?) {
        url?.let {
            GlideApp.with(getApplication<Application>())
                .load(it)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The ratio is height divided by width and is never below 1.0. For
                        // example, 600×900 (width×height) gives 1.5, while 800×600 gives 0.75,
                        // which is raised to 1.0.
                        var aspectRatio: Double =
                            resource.intrinsicHeight.toDouble() / resource.intrinsicWidth.toDouble()
                        if (aspectRatio < 1.0) {
                            aspectRatio = 1.0
                        }
                        _firstPhotoAspectRatio.postValue(aspectRatio)
                        // Returning false lets Glide finish its normal handling; a failed load
                        // posts nothing, so the ratio stays null after refreshProduct.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).preload()
        }
    }

    /**
     * Called by the interactor when a load succeeds. The first product drives the selection, video
     * and aspect ratio, and more than one product marks the screen as shop-the-look.
     */
    override fun productRetrieved(products: List<CSProduct>) {
        _controlsEnabled.postValue(true)
        _selectedProduct.postValue(products[0])
        _videoLiveData.postValue(products[0].video)
        _isShopTheLook.postValue(products.size > 1)
        calculateFirstPhotoAspectRatio(products[0].filename)
        // Stored before _products is posted, so updateSelectedProduct can index the list as soon
        // as observers react.
        productsList = products
        _products.postValue(products)
    }

    override fun retrieveDefaultMuteStatus(isMuted: Boolean) {
        _isVideoMuted.postValue(isMuted)
    }

    /**
     * Only raises the updating flag; the event's contents are not read here.
     */
    override fun productInventoryUpdated(inventoryEvent: CSProductInventoryEvent) {
        _updatingInventory.postValue(true)
    }

    override fun productRemovedFromWaitlist() {
        _goBackEvent.postValue(null)
    }

    /**
     * In shop-the-look the user stays on the screen and sees an alert. Otherwise index 1 and the
     * product name are saved to storage for the next screen, and the go-back signal is posted.
     */
    override fun productAddedToWaitlist(product: CSProduct) {
        _controlsEnabled.postValue(true)
        // Reads the LiveData value directly, so it reflects the last value delivered on the main
        // thread, not one that is still pending.
        if (isShopTheLook.value ?: false) {
            _alertMessage.postValue("Product successfully added to waitlist")
        } else {
            dataStorage.setInt("gotoIndex", 1)
            dataStorage.setString("productName", product.productName)
            _goBackEvent.postValue(null)
        }
    }

    /**
     * Refreshes the cart badge first, then either shows an alert in shop-the-look or saves index
     * 100 and the product name before signalling to go back.
     */
    override fun productAddedToCart(product: CSProduct) {
        _controlsEnabled.postValue(true)
        countCartItems()
        if (isShopTheLook.value ?: false) {
            _alertMessage.postValue("Product successfully added to cart")
        } else {
            dataStorage.setInt("gotoIndex", 100)
            dataStorage.setString("productName", product.productName)
            // Any exception from posting is written to the custom log instead of being thrown.
            try {
                _goBackEvent.postValue(null)
            } catch (e: Exception) {
                csLogger.writeToCustomLog(e.localizedMessage)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Lets the interactor release its resources and drops the reference, so no later action
        // reaches it.
        interactor?.deinit()
        interactor = null
    }

    /**
     * Always logs the error and enables controls again; the pusherFailed flag decides whether the
     * message goes to the dedicated pusher LiveData or to the general toast.
     */
    override fun requestFailed(message: String, pusherFailed: Boolean) {
        csLogger.logError(message)
        _controlsEnabled.postValue(true)
        if (pusherFailed) {
            _pusherFailedMessage.postValue(message)
        } else {
            _toastMessage.postValue(message)
        }
    }

    fun sendResizeEvent(isExpanded: Boolean) {
        freshpaintService.resizePopClip(isExpanded)
    }

    /**
     * Converts the millisecond difference to seconds, for example 4500 ms becomes 4.5. Clip fields
     * come from the current pop clip, with empty strings and nulls when none has been loaded.
     */
    fun sendViewPopClipEvent(endTime: Long, startTime: Long) {
        // Data Lake Event
        dataLakeService.viewPopClip(LocationValues.PRODUCT_DETAIL, (endTime - startTime) / 1000f,
            _pdpPopClip.value?.metaIdentifier ?: "",
            _pdpPopClip.value?.metaData?.products?.mapNotNull { it.productId },
            "ProductActivity",
            _pdpPopClip.value?.videoUrl ?: "",
            getApplication<Application>().packageName,
            _pdpPopClip.value?.id
        )

        // Freshpaint Events
        freshpaintService.viewPopClip(
            LocationValues.PRODUCT_DETAIL, (endTime - startTime) / 1000f,
            _pdpPopClip.value?.metaIdentifier ?: "",
            _pdpPopClip.value?.metaData?.products?.mapNotNull {it.productId }
        )
    }

    fun sendClosePopClipEvent() {
        freshpaintService.closePopClipPreview()
    }

    fun sendMutePopClipEvent(isMuted: Boolean) {
        freshpaintService.mutePopClip(isMuted)
    }

    /**
     * Method that sends the appropriate view product event
     * depending on where the user has clicked on the product from
     * @param product The Product that is being viewed
     * @param location String that identifies where we came from
     * @param position Position of the product, passed along with some of the events
     */
    fun sendViewProductEvent(product: CSProduct, location: String, position: Int? = 0) {
        // Data Lake Event
        dataLakeService.convertSourceToProductLocation(location).let { productLocation ->
            when (productLocation) {
                ProductLocations.DEEP_LINK -> dataLakeService.viewProductDeepLink(product)
                ProductLocations.PUSH -> dataLakeService.viewProductPush(product)
                ProductLocations.FEED -> dataLakeService.viewProductFeed(product, position)
                ProductLocations.ORDER_HISTORY -> dataLakeService.viewProductOrderHistory(product, position)
                ProductLocations.WAITLIST -> dataLakeService.viewProductWaitlist(product, position)
                ProductLocations.FAVORITES -> dataLakeService.viewProductFavorites(product, position)
                ProductLocations.SEARCH -> dataLakeService.viewProductSearch(product, position)
                ProductLocations.SHOP_MENU -> dataLakeService.viewProductShopMenu(product)
                ProductLocations.CATEGORY -> dataLakeService.viewProductCategory(product)
                ProductLocations.COLLECTION -> dataLakeService.viewProductCollection(product)
                ProductLocations.CMS_PAGE -> dataLakeService.viewProductCMS(product)
                ProductLocations.CART -> dataLakeService.viewProductCart(product, position)
                else -> dataLakeService.viewProductUnknown(product, position)
            }
        }

        // Freshpaint Event
        freshpaintService.convertSourceToProductLocation(location).let { productLocation ->
            when (productLocation) {
                ProductLocations.DEEP_LINK -> freshpaintService.viewProductDeepLink(product)
                ProductLocations.PUSH -> freshpaintService.viewProductPush(product)
                ProductLocations.FEED -> freshpaintService.viewProductFeed(product, position)
                ProductLocations.ORDER_HISTORY -> freshpaintService.viewProductOrderHistory(product, position)
                ProductLocations.WAITLIST -> freshpaintService.viewProductWaitlist(product, position)
                ProductLocations.FAVORITES -> freshpaintService.viewProductFavorites(product, position)
                ProductLocations.SEARCH -> freshpaintService.viewProductSearch(product, position)
                ProductLocations.SHOP_MENU -> freshpaintService.viewProductShopMenu(product)
                ProductLocations.CATEGORY -> freshpaintService.viewProductCategory(product)
                ProductLocations.COLLECTION -> freshpaintService.viewProductCollection(product)
                ProductLocations.CMS_PAGE -> freshpaintService.viewProductCMS(product)
                ProductLocations.CART -> freshpaintService.viewProductCart(product, position)
                else -> freshpaintService.viewProductUnknown(product, position)
            }
        }
    }

    /**
     * Sends nothing unless both a product in the transition holder and a selected variant exist;
     * the image is the first photo's URL, or null when there are no photos.
     */
    fun removeFromWaitlistEvent() {
        val nonNullProduct: CSProduct = selectedCSProduct ?: return
        val nonNullVariant: CSVariant = selectedVariant ?: return

        freshpaintService.removeFromWaitlist(
            productId = nonNullProduct.productID,
            name = nonNullProduct.productName,
            variant = nonNullVariant.eventVariantMap,
            price = nonNullVariant.price,
            imageUrl = nonNullProduct.photos.firstOrNull()?.mediaURL
        )
    }

    /**
     * The event is sent before the purchase starts, using the synchronously stored colour and
     * size, with missing ones replaced by empty strings. The location string is converted
     * separately for each of the two calls.
     */
    fun addProductEvent(product: CSProduct, comingFrom: String?) {
        freshpaintService.addProduct(
            freshpaintService.convertSourceToProductLocation(comingFrom),
            csProduct = product,
            variant = product.getVariant(selectedColorString ?: "", selectedSizeString ?: "")
        )

        addProduct(
            product,
            freshpaintService.convertSourceToProductLocation(comingFrom),
            selectedColorString ?: "",
            selectedSizeString ?: ""
        )
    }

    /**
     * Read from the app config on every access, so config changes are seen without recreating the
     * view model.
     */
    val pdpClipDelay get() = settingsManager.appConfig.pdpClipLaunchDelay

    /**
     * Changes only the synchronous field; nothing is posted, so observers are not notified.
     */
    fun updateSelectedVariant(newVariant: CSVariant?) {
        selectedVariant = newVariant
    }

    companion object {
        const val PHOTO_VIDEO_TRANSITION_DURATION = 700L
    }
}
