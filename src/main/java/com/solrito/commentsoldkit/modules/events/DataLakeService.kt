package com.solrito.commentsoldkit.modules.events

import android.content.Context
import android.provider.Settings
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSDataLakeBody
import com.solrito.commentsoldkit.entities.CSError
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.AnalyticsUtil
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("UNUSED_PARAMETER")
class DataLakeService @Inject constructor(
    private val context: Context,
    private val settingsManager: CSSettingsManager,
    private val serviceManager: CSServiceManager,
    private val service: CSService,
    private val dataStorage: DataStorage
) {
    private val shopName: String
    /**
     * "0" stands in for the user until updateUser runs.
     */
    private var userId = "0"
    private lateinit var sessionId: UUID
    /**
     * This is always assigned in init before checkSessionStatus reads it.
     */
    private lateinit var lastEventTime: Instant
    /**
     * Work launched here runs on the IO dispatcher, off the caller's thread.
     */
    private val mCoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Holds deep-link properties between captureDeepLinkData and the next view event, which adds
     * its own keys and then replaces it with an empty map.
     */
    private var deepLinkPropertiesMap = mutableMapOf<String, Any>()

    /**
     * Startup order matters. The stored event time is read first so checkSessionStatus can compare
     * against it. A stored 0 means nothing was saved yet; it becomes Instant.EPOCH, which is
     * always more than 30 minutes ago, so a fresh session is generated.
     */
    init {
        val eventTime = dataStorage.getLong("dataLakeSessionTime", 0L)
        lastEventTime = Instant.ofEpochSecond(eventTime)

        // sessionId is restored only when an event time was saved. Otherwise the lateinit field
        // stays unset until checkSessionStatus assigns it, which the EPOCH comparison guarantees,
        // so it is never read uninitialised.
        if (eventTime != 0L) {
            // If an event time exists but no id was saved, a random UUID fills in.
            // checkSessionStatus still replaces it when the stored time is more than 30 minutes
            // old.
            val sessionIdString = dataStorage.getString("dataLakeSessionId", UUID.randomUUID().toString())
            sessionId = UUID.fromString(sessionIdString)
        }

        // shopName has to be set before updateUser runs, because toUserIdString concatenates it
        // into the user id.
        shopName = context.getString(R.string.shop_api_name)
        // -1 marks that no user is stored. In that case userId keeps its default "0".
        val id = dataStorage.getInt("ANALYTICS_USER_ID", -1)
        if (id != -1) {
            updateUser(id)
        }
        // checkSessionStatus already assigns sessionId itself, so assigning its return value here
        // changes nothing. The call also records now as the last event time.
        sessionId = checkSessionStatus()
    }

    fun updateUser(id: Int) {
        // This replaces any previous user. For example, id 17 in shop "acme" becomes "c-acme-17".
        userId = toUserIdString(id)
    }

    /**
     * View Contact Info
     */
    fun viewContactInfo() {
        getProperties()
    }

    /**
     * Enter Email Login Legacy
     * @param existingEmail
     */
    fun enterEmailLoginLegacy(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.LEGACY, existingEmail)
    }

    /**
     * Enter Email Login Checkout
     * @param existingEmail
     */
    fun enterEmailLoginCheckout(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.CHECKOUT, existingEmail)
    }

    /**
     * Enter Email Login Favorites
     * @param existingEmail
     */
    fun enterEmailLoginFavorites(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.FAVORITES, existingEmail)
    }

    /**
     * Enter Email Login Waitlist
     * @param existingEmail
     */
    fun enterEmailLoginWaitlist(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.WAITLIST, existingEmail)
    }

    /**
     * Enter Email Login Account
     * @param existingEmail
     */
    fun enterEmailLoginAccount(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.ACCOUNT, existingEmail)
    }

    /**
     * Enter Email Login Shop Screen
     * @param existingEmail
     */
    fun enterEmailLoginShopScreen(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.SHOP_SCREEN, existingEmail)
    }


    /**
     * Apply gift card coupon
     * @param cartId the ID of the cart
     * @param couponName the name of the coupon
     */
    fun applyGiftCardCoupon(success: Boolean, cartId: Int?, couponName: String, reason: String? = null) {
    }

    /**
     * View Category Shop
     * @param name the name of the selected category
     */
    fun viewCategoryShop(name: String?) {
        viewCategory(CategoryLocations.SHOP, name)
    }

    /**
     * View Category Subcategory
     * @param name the name of the selected category
     */
    fun viewCategorySubCategory(name: String?) {
        viewCategory(CategoryLocations.SUBCATEGORY, name)
    }

    /**
     * View Filters Feed
     */
    fun viewFiltersFeed() {
        viewFilters(FilterLocations.FEED)
    }

    /**
     * View Filters Collection
     */
    fun viewFiltersCollection() {
        viewFilters(FilterLocations.COLLECTION)
    }

    /**
     * View Filters Category
     */
    fun viewFiltersCategory() {
        viewFilters(FilterLocations.CATEGORY)
    }

    /**
     * View Filters Search
     */
    fun viewFiltersSearch() {
        viewFilters(FilterLocations.SEARCH)
    }

    /**
     * Clear Filters Feed
     */
    fun clearFiltersFeed() {
        clearFilters(FilterLocations.FEED)
    }

    /**
     * Clear Filters Collection
     */
    fun clearFiltersCollection() {
        clearFilters(FilterLocations.COLLECTION)
    }

    /**
     * Clear Filters Category
     */
    fun clearFiltersCategory() {
        clearFilters(FilterLocations.CATEGORY)
    }

    /**
     * Clear Filters Search
     */
    fun clearFiltersSearch() {
        clearFilters(FilterLocations.SEARCH)
    }

    /**
     * Apply Filters Feed
     */
    fun applyFiltersFeed() {
        applyFilters(FilterLocations.FEED)
    }

    /**
     * Apply Filters Collection
     */
    fun applyFiltersCollection() {
        applyFilters(FilterLocations.COLLECTION)
    }

    /**
     * Apply Filters Category
     */
    fun applyFiltersCategory() {
        applyFilters(FilterLocations.CATEGORY)
    }

    /**
     * Apply Filters Search
     */
    fun applyFiltersSearch() {
        applyFilters(FilterLocations.SEARCH)
    }

    /**
     * Disable Filters Feed
     * @param name
     * @param value
     */
    fun disableFiltersFeed(name: String, value: String) {
        disableFilters(FilterLocations.FEED, name, value)
    }

    /**
     * Disable Filters Collection
     * @param name
     * @param value
     */
    fun disableFiltersCollection(name: String, value: String) {
        disableFilters(FilterLocations.COLLECTION, name, value)
    }

    /**
     * Disable Filters Category
     * @param name
     * @param value
     */
    fun disableFiltersCategory(name: String, value: String) {
        disableFilters(FilterLocations.CATEGORY, name, value)
    }

    /**
     * Disable Filters Search
     * @param name
     * @param value
     */
    fun disableFiltersSearch(name: String, value: String) {
        disableFilters(FilterLocations.SEARCH, name, value)
    }

    /**
     * View Notifications Prompt Auto
     */
    fun viewNotificationsPromptAuto() {
        viewNotificationsPrompt(NotificationsLocations.AUTO)
    }

    /**
     * View Notifications Prompt Account
     */
    fun viewNotificationsPromptAccount() {
        viewNotificationsPrompt(NotificationsLocations.ACCOUNT)
    }

    /**
     * View Notifications System Auto
     */
    fun viewNotificationsSystemAuto() {
        viewNotificationsSystem(NotificationsLocations.AUTO)
    }

    /**
     * View Notifications System Account
     */
    fun viewNotificationsSystemAccount() {
        viewNotificationsSystem(NotificationsLocations.ACCOUNT)
    }

    /**
     * Notification Prompt Response Auto
     * @param selection
     */
    fun notificationPromptResponseAuto(selection: Boolean) {
        notificationPromptResponse(selection, NotificationsLocations.AUTO)
    }

    /**
     * Notification Prompt Response Account
     * @param selection
     */
    fun notificationPromptResponseAccount(selection: Boolean) {
        notificationPromptResponse(selection, NotificationsLocations.ACCOUNT)
    }

    /**
     * Notification System Prompt Response Auto
     * @param selection
     */
    fun notificationSystemPromptResponseAuto(selection: Boolean) {
        notificationSystemResponse(selection, NotificationsLocations.AUTO)
    }

    /**
     * Notification System Prompt Response Account
     * @param selection
     */
    fun notificationSystemPromptResponseAccount(selection: Boolean) {
        notificationSystemResponse(selection, NotificationsLocations.ACCOUNT)
    }

    /**
     * Click Third Party Sign In Facebook
     */
    fun clickThirdPartySignInFacebook() {
        clickThirdPartySignIn(SignInType.FACEBOOK)
    }

    /**
     * View Login Modal Shop Screen
     */
    fun viewLoginModalShopScreen() {
        viewLoginModal(LocationValues.SHOP_SCREEN)
    }

    /**
     * View Login Modal Account
     */
    fun viewLoginModalAccount() {
        viewLoginModal(LocationValues.ACCOUNT)
    }

    /**
     * View Login Modal Waitlist
     */
    fun viewLoginModalWaitlist() {
        viewLoginModal(LocationValues.WAITLIST)
    }

    /**
     * View Login Modal Favorites
     */
    fun viewLoginModalFavorites() {
        viewLoginModal(LocationValues.FAVORITES)
    }

    /**
     * View Login Modal Checkout
     */
    fun viewLoginModalCheckout() {
        viewLoginModal(LocationValues.CHECKOUT)
    }

    /**
     * View Login Modal Legacy
     */
    fun viewLoginModalLegacy() {
        viewLoginModal(LocationValues.LEGACY)
    }

    /**
     * Start Live
     * @param streamId
     * @param isLive
     * @param transitionSource
     */
    fun startLive(
        streamId: Int? = null,
        isLive: Boolean,
        transitionSource: CSTransitionSource?
    ) {
    }

    /**
     * View checkout
     * @param source
     */
    fun viewCheckoutEvent(
        source: CSTransitionSource? = CSTransitionSource.UNKNOWN,
        hasGWP: Boolean = false,
        shipmentCount: Int,
        replayId: Int?
    ) {
        // The transition source is mapped to a checkout location first. The default UNKNOWN source
        // ends up as CheckoutLocations.UNKNOWN, the same as null.
        viewCheckout(convertSourceToCheckoutLocation(source), hasGWP, shipmentCount, replayId)
    }

    /**
     * View Webview (CMS)
     * @param url
     */
    fun viewWebviewCMS(url: String) {
        viewWebview(url, WebviewLocations.CMS_PAGE)
    }

    /**
     * View webview (shop)
     * @param url
     */
    fun viewWebviewShop(url: String) {
        viewWebview(url, WebviewLocations.SHOP_MENU)
    }

    /**
     * View Webview (home screen menu link)
     * @param url
     */
    fun viewWebviewHome(url: String) {
        viewWebview(url, WebviewLocations.HOME_MENU)
    }

    /**
     * View Webview (DeepLink)
     * @param url
     */
    fun viewWebviewDeepLink(url: String) {
        viewWebview(url, WebviewLocations.DEEP_LINK)
    }

    /**
     * View Webview (Unknown)
     * @param url
     */
    fun viewWebviewUnknown(url: String) {
        viewWebview(url, WebviewLocations.UNKNOWN)
    }

    fun webviewActionEventProduct(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.PRODUCT, webviewUrl, actionUrl)
    }

    fun webviewActionEventSearch(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.SEARCH, webviewUrl, actionUrl)
    }

    fun webviewActionEventCollection(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.COLLECTION, webviewUrl, actionUrl)
    }

    fun webviewActionEventCMS(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.CMS_PAGE, webviewUrl, actionUrl)
    }

    fun webviewActionEventCategory(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.CATEGORY, webviewUrl, actionUrl)
    }

    fun webviewActionEventExternal(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.EXTERNAL, webviewUrl, actionUrl)
    }

    fun webviewActionEventCheckout(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.CHECKOUT, webviewUrl, actionUrl)
    }

    fun webviewActionEventLive(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.LIVE, webviewUrl, actionUrl)
    }

    fun webviewActionEventReplay(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.REPLAY, webviewUrl, actionUrl)
    }

    fun webviewActionEventFeed(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.FEED, webviewUrl, actionUrl)
    }

    fun webviewActionEventUnknown(webviewUrl: String, actionUrl: String) {
        webviewActionEvent(CMSAction.UNKNOWN, webviewUrl, actionUrl)
    }

    fun captureDeepLinkData(map: HashMap<String, Any>) {
        // The given map is held by reference, not copied. The next viewProduct, viewPopClip or
        // viewCheckout call writes its own keys into it and then clears the field. A second
        // capture before any view event replaces the first one entirely.
        deepLinkPropertiesMap = map
    }

    fun viewCollection(name: String, source: CSTransitionSource?, position: Int? = null) {
    }

    /**
     * View Search Home
     */
    fun viewSearchHome() {
        viewSearch(SearchLocations.HOME)
    }

    /**
     * View Search Shop
     */
    fun viewSearchShop() {
        viewSearch(SearchLocations.SHOP)
    }

    /**
     * Relevant info on the search.
     * @param query
     * @param resultCount
     */
    fun search(query: String, resultCount: Int) {
    }

    /**
     * View Product Feed
     * @param product
     * @param position
     */
    fun viewProductFeed(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.FEED, product, position)
    }

    /**
     * See More Filters
     * @param name
     * @param source
     */
    fun seeMoreFilters(name: String, source: CSTransitionSource?) {
    }

    /**
     * View Product Live/Replay
     * @param isLive
     * @param product
     * @param position
     */
    fun viewProductLive(isLive: Boolean, product: CSProduct, position: Int? = null) {
        // True reports the LIVE location and false reports REPLAY.
        if (isLive) {
            viewProduct(ProductLocations.LIVE, product, position)
        } else {
            viewProduct(ProductLocations.REPLAY, product, position)
        }
    }

    /**
     * View Product Order History
     * @param product
     * @param position
     */
    fun viewProductOrderHistory(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.ORDER_HISTORY, product, position)
    }

    /**
     * View Product Waitlist
     * @param product
     * @param position
     */
    fun viewProductWaitlist(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.WAITLIST, product, position)
    }

    /**
     * View Product Cart
     * @param product
     * @param position
     */
    fun viewProductCart(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.CART, product, position)
    }

    /**
     * View Product Unknown
     * @param product
     * @param position
     */
    fun viewProductUnknown(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.UNKNOWN, product, position)
    }

    /**
     * View Product Favorites
     * @param product
     * @param position
     */
    fun viewProductFavorites(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.FAVORITES, product, position)
    }

    /**
     * View Product Search
     * @param product
     * @param position
     */
    fun viewProductSearch(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.SEARCH, product, position)
    }

    /**
     * View Product Story
     * @param product
     * @param position
     */
    fun viewProductStory(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.INSTAGRAM_STORY, product, position)
    }

    /**
     * View Product DeepLink
     * @param product
     */
    fun viewProductDeepLink(product: CSProduct) {
        viewProduct(ProductLocations.DEEP_LINK, product)
    }

    /**
     * View Product Push
     * @param product
     */
    fun viewProductPush(product: CSProduct) {
        viewProduct(ProductLocations.PUSH, product)
    }

    /**
     * View Product Collection
     * @param product
     */
    fun viewProductCollection(product: CSProduct) {
        viewProduct(ProductLocations.COLLECTION, product)
    }

    /**
     * View Product Category
     * @param product
     */
    fun viewProductCategory(product: CSProduct) {
        viewProduct(ProductLocations.CATEGORY, product)
    }

    /**
     * View Product Shop Menu
     * @param product
     */
    fun viewProductShopMenu(product: CSProduct) {
        viewProduct(ProductLocations.SHOP_MENU, product)
    }

    /**
     * View Product CMS
     * @param product
     */
    fun viewProductCMS(product: CSProduct) {
        viewProduct(ProductLocations.CMS_PAGE, product)
    }

    /**
     * View Product Free Gift
     * @param product
     */
    fun viewProductFreeGift(product: CSProduct) {
        viewProduct(ProductLocations.FREE_GIFT, product)
    }

    fun addFavoriteFeed() {
        addFavorite(ProductLocations.FEED)
    }

    fun addFavoriteCollection() {
        addFavorite(ProductLocations.COLLECTION)
    }

    fun addFavoriteCategory() {
        addFavorite(ProductLocations.CATEGORY)
    }

    fun addFavoriteSearch() {
        addFavorite(ProductLocations.SEARCH)
    }

    fun addFavoriteLive() {
        addFavorite(ProductLocations.LIVE)
    }

    fun addFavoriteReplay() {
        addFavorite(ProductLocations.REPLAY)
    }

    fun addFavoritePopClips() {
        addFavorite(ProductLocations.POP_CLIPS)
    }

    fun addFavoriteDetail() {
        addFavorite(ProductLocations.PRODUCT_DETAIL)
    }

    /**
     * Add product
     * @param location
     * @param success
     * @param csProduct
     * @param variant
     * @param streamId Optional stream ID for live/replay
     */
    fun addProduct(
        location: ProductLocations?,
        success: Boolean? = null,
        csProduct: CSProduct,
        variant: CSVariant?,
        streamId: Int? = null
    ) {
    }

    /**
     * Select Variant Live/Replay
     * @param variant
     */
    fun selectVariantLiveReplay(variant: CSVariant) {
        selectVariant(VariantLocations.LIVE_REPLAY, variant)
    }

    /**
     * Select Variant Product Detail
     * @param variant
     */
    fun selectVariantProductDetail(variant: CSVariant) {
        selectVariant(VariantLocations.PRODUCT_DETAIL, variant)
    }

    /**
     * Select Variant Stories
     * @param variant
     */
    fun selectVariantStories(variant: CSVariant) {
        selectVariant(VariantLocations.INSTAGRAM_STORY, variant)
    }

    /**
     * Select Variant Secondary Offer
     * @param variant
     */
    fun selectVariantSecondaryOffer(variant: CSVariant) {
        selectVariant(VariantLocations.SECONDARY_OFFER, variant)
    }

    /**
     * View Product
     * @param location
     * @param product
     * @param position
     */
    private fun viewProduct(
        location: ProductLocations?,
        product: CSProduct,
        position: Int? = null
    ) {
        // Each view event stamps the shared map, then fills a UTM key only when it is absent.
        // Values supplied earlier through captureDeepLinkData therefore take precedence over these
        // defaults.
        deepLinkPropertiesMap["event_timestamp"] = System.currentTimeMillis()
        deepLinkPropertiesMap["session_id"] = AnalyticsUtil.getSessionId(dataStorage)
        // customer_id is the shop's API name, the same string as shopName, not the signed-in user
        // id.
        deepLinkPropertiesMap["customer_id"] = context.getString(R.string.shop_api_name)

        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_SOURCE.property.toString())) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_SOURCE.property.toString()] = "core_android"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_MEDIUM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_MEDIUM.property.toString()] = "organic"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CAMPAIGN.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_CAMPAIGN.property.toString()] =
                getHashedDeviceId()
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_TERM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_TERM.property.toString()] = "navigation"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CONTENT.property.toString())) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_CONTENT.property.toString()] =
                "view_product_core_android"
        }

        val contextMap = AnalyticsUtil.getDefaultContextMap(dataStorage, context)

        contextMap["type"] = "PAGE_VIEW"
        contextMap["event"] = "view product"

        // A null location is reported as UNKNOWN rather than being omitted.
        val productLocation: ProductLocations = location ?: ProductLocations.UNKNOWN
        // The cast needs getDefaultContextMap to return a java.util.HashMap at runtime. Any other
        // map type throws ClassCastException here.
        addProductLocation(productLocation, contextMap as HashMap<String, Any>)
        addGeneralProductInfo(product, contextMap)
        // Position is added only when it is known. A null position leaves it out of the context
        // entirely.
        position?.let {
            addPosition(position, contextMap)
        }
        // Image count is the number of photos, and variant count is the number of inventory
        // entries. An empty list reports 0.
        addImageCount(product.photos.size, contextMap)
        val videoCount = if (product.videoCount == 0) {
            0
        } else {
            product.videoCount
        }

        addVideoCount(videoCount, contextMap)
        addVariantCount(product.inventory.size, contextMap)

        deepLinkPropertiesMap["context"] = contextMap

        // The cast holds because mutableMapOf produces a LinkedHashMap, which is a HashMap
        // subclass on the JVM, and captureDeepLinkData stores a HashMap.
        viewProduct(this, deepLinkPropertiesMap as HashMap<String, Any>)
        // Resetting after sending limits captured deep-link data to the next single view event.
        // Later events get the defaults again.
        deepLinkPropertiesMap = mutableMapOf()
    }

    /**
     * View PopClip
     * @param locationValues example: preview, popclip screen
     * @param duration seconds
     * @param popClipId unique identifier for this video
     * @param productIds list of productIds shown in this video
     * @param route is the path to the video
     * @param hostName is the host for the video
     * @param id combined with popClipId for the campaign attribution
     */
    fun viewPopClip(
        locationValues: LocationValues,
        duration: Float,
        popClipId: String,
        productIds: List<Int>? = null,
        route: String,
        popClipUrl: String,
        hostName: String,
        id: String?
    ) {
        deepLinkPropertiesMap["event_timestamp"] = System.currentTimeMillis()
        deepLinkPropertiesMap["session_id"] = AnalyticsUtil.getSessionId(dataStorage)
        deepLinkPropertiesMap["customer_id"] = context.getString(R.string.shop_api_name)

        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_SOURCE.property.toString())) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_SOURCE.property.toString()] = "core_android"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_MEDIUM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_MEDIUM.property.toString()] = "organic"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CAMPAIGN.property)) {
            // Campaign attribution joins id and popClipId with an underscore. For example, id "12"
            // and popClipId "abc" give "12_abc", and a null id gives "_abc". A blank popClipId
            // falls back to the hashed device id.
            if (popClipId.isNotBlank()) {
                deepLinkPropertiesMap[DeepLinkProperties.UTM_CAMPAIGN.property.toString()] =
                    "${id.orEmpty()}_${popClipId}"
            } else {
                deepLinkPropertiesMap[DeepLinkProperties.UTM_CAMPAIGN.property.toString()] =
                    getHashedDeviceId()
            }
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_TERM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_TERM.property.toString()] = "navigation"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CONTENT.property.toString())) {
            // Only the POPCLIPS location is reported as the feed. Every other location, UNKNOWN
            // included, is reported as the product-detail variant.
            if (locationValues == LocationValues.POPCLIPS) {
                deepLinkPropertiesMap[DeepLinkProperties.UTM_CONTENT.property.toString()] =
                    "popclips_feed_core_android"
            } else {
                deepLinkPropertiesMap[DeepLinkProperties.UTM_CONTENT.property.toString()] =
                    "popclips_pdp_core_android"
            }
        }

        val contextMap = AnalyticsUtil.getDefaultContextMap(dataStorage, context)

        contextMap["type"] = "PAGE_VIEW"
        contextMap["event"] = "view pop clip"
        contextMap["hostName"] = hostName
        contextMap["url"] = popClipUrl


        addLocation(locationValues, contextMap as HashMap<String, Any>)
        addDuration(duration, contextMap)
        // The pop clip id is shop-prefixed, so shop "acme" and popClipId "abc" give
        // "pop-acme-abc".
        addPopClipId(toPopClipIdString(popClipId), contextMap)
        // A null list adds no product ids. An empty list is passed on as an empty list. Each id
        // gets the "pr-" shop prefix.
        productIds?.let {
            val products: List<String> = it.map { id ->
                toProductIdString(id)
            }
            addPopClipProductIds(products, contextMap)
        }

        deepLinkPropertiesMap["context"] = contextMap

        viewPopClip(this, deepLinkPropertiesMap as HashMap<String, Any>)
        deepLinkPropertiesMap = mutableMapOf()
    }

    /**
     * View Checkout
     * @param checkoutLocation
     */
    private fun viewCheckout(
        checkoutLocation: CheckoutLocations?,
        hasGiftWithPurchase: Boolean,
        totalShipments: Int,
        replayId: Int? = null
    ) {
        deepLinkPropertiesMap["event_timestamp"] = System.currentTimeMillis()
        deepLinkPropertiesMap["session_id"] = AnalyticsUtil.getSessionId(dataStorage)
        deepLinkPropertiesMap["customer_id"] = context.getString(R.string.shop_api_name)

        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_SOURCE.property.toString())) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_SOURCE.property.toString()] = "core_android"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_MEDIUM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_MEDIUM.property.toString()] = "organic"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CAMPAIGN.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_CAMPAIGN.property.toString()] =
                getHashedDeviceId()
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_TERM.property)) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_TERM.property.toString()] = "navigation"
        }
        if (!deepLinkPropertiesMap.containsKey(DeepLinkProperties.UTM_CONTENT.property.toString())) {
            deepLinkPropertiesMap[DeepLinkProperties.UTM_CONTENT.property.toString()] = "view_checkout_core_android"
        }

        val contextMap = AnalyticsUtil.getDefaultContextMap(dataStorage, context)

        contextMap["type"] = "PAGE_VIEW"
        contextMap["event"] = "view checkout"
        contextMap["shipment_count"] = totalShipments

        // A null location is reported as UNKNOWN. replayId is passed along as given and may be
        // null.
        val checkout: CheckoutLocations = checkoutLocation ?: CheckoutLocations.UNKNOWN
        addCheckoutLocation(checkout, contextMap as HashMap<String, Any>, replayId)
        // The payment processor comes from stored defaults at the moment of viewing, not from the
        // arguments.
        addPaymentProcessor(getDefaultPaymentMethod(), contextMap)
        addHasGiftWithPurchase(hasGiftWithPurchase, contextMap)


        deepLinkPropertiesMap["context"] = contextMap

        viewCheckout(this, deepLinkPropertiesMap as HashMap<String, Any>)
        deepLinkPropertiesMap = mutableMapOf()
    }

    /**
     * View PopClip Products
     *  @param product
     *  @param position
     */
    fun viewPopClipProducts(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.POP_CLIPS, product, position)
    }

    /**
     * Viewed Live/Replay
     * @param streamId
     * @param isLive
     * @param watchedDuration
     * @param elapsedTimeStart
     * @param elapsedTimeEnd
     */
    fun viewedLiveReplay(
        streamId: Int?,
        isLive: Boolean,
        watchedDuration: Int,
        elapsedTimeStart: Int? = null,
        elapsedTimeEnd: Int? = null
    ) {
    }

    /**
     * Convert string -> LocationValues enum
     * @param location
     */
    fun convertStringToLocationValue(location: String?): LocationValues {
        return if (location != null) {
            // Matches are exact and case-sensitive. "Search" maps to SHOP_SCREEN. Any unlisted or
            // differently cased string becomes UNKNOWN, the same as null.
            when (location) {
                "Search" -> LocationValues.SHOP_SCREEN
                "Account" -> LocationValues.ACCOUNT
                "Waitlist" -> LocationValues.WAITLIST
                "Favorites" -> LocationValues.FAVORITES
                "Checkout" -> LocationValues.CHECKOUT
                "Product" -> LocationValues.PRODUCT_DETAIL
                "pop clips" -> LocationValues.POPCLIPS
                "Legacy" -> LocationValues.LEGACY
                else -> LocationValues.UNKNOWN
            }
        } else {
            LocationValues.UNKNOWN
        }
    }

    /**
     * Convert string -> ProductLocations enum
     * @param location
     */
    fun convertSourceToProductLocation(location: String?): ProductLocations {
        return if (location != null) {
            // Keys are exact and case-sensitive. "Checkout" maps to CART and "webview" maps to
            // CMS_PAGE. Unlisted strings and null give UNKNOWN.
            when (location) {
                "Collection" -> ProductLocations.COLLECTION
                "pop clips" -> ProductLocations.POP_CLIPS
                "Category" -> ProductLocations.CATEGORY
                "Deep Link" -> ProductLocations.DEEP_LINK
                "Favorites" -> ProductLocations.FAVORITES
                "Feed" -> ProductLocations.FEED
                "Live" -> ProductLocations.LIVE
                "Order History" -> ProductLocations.ORDER_HISTORY
                "Product" -> ProductLocations.PRODUCT_DETAIL
                "Push" -> ProductLocations.PUSH
                "Replay" -> ProductLocations.REPLAY
                "Checkout" -> ProductLocations.CART
                "free_gift" -> ProductLocations.FREE_GIFT
                "Stories" -> ProductLocations.INSTAGRAM_STORY
                "webview" -> ProductLocations.CMS_PAGE
                "Waitlist" -> ProductLocations.WAITLIST
                else -> ProductLocations.UNKNOWN
            }
        } else {
            ProductLocations.UNKNOWN
        }
    }

    /**
     * Properties is the base object for the data lake
     */
    private fun getProperties(): CSDataLakeBody {
        // The session id here comes from AnalyticsUtil rather than from this class's sessionId
        // field. The view events do the same.
        val contextProperty = AnalyticsUtil.getDefaultContextMap(dataStorage, context)
        return CSDataLakeBody(
            sessionId = AnalyticsUtil.getSessionId(dataStorage),
            contextProperty = contextProperty
        )
    }

    /**
     * Starts a new session when the last event is more than 30 minutes old.
     */
    private fun checkSessionStatus(): UUID {
        // 1800 seconds is the 30-minute inactivity window. For example, with a last event at epoch
        // second 1000, any call after second 2800 starts a new session. At second 2800 or earlier
        // the current id is kept.
        if (Instant.now().isAfter(lastEventTime.plusSeconds(1800))) {
            sessionId = UUID.randomUUID()
            // Persisting the new id lets init restore it after a restart that falls within the
            // 30-minute window.
            saveCurrentSessionInfo()
            startSession(sessionId.toString())
        }
        // This runs whether or not a new session started, so every status check extends the
        // window.
        logEventTime()
        return sessionId
    }

    private fun logEventTime() {
        lastEventTime = Instant.now()
        // The time is stored as whole epoch seconds. The sub-second part is dropped, and that is
        // the precision init reads back.
        dataStorage.setLong("dataLakeSessionTime", lastEventTime.epochSecond)
    }

    private fun saveCurrentSessionInfo() {
        dataStorage.setString("dataLakeSessionId", sessionId.toString())
    }

    /**
     * Convert transition source to CheckoutLocations
     * @param transitionSource transition source
     */
    private fun convertSourceToCheckoutLocation(transitionSource: CSTransitionSource?): CheckoutLocations {
        // LIVE_REPLAY and CAROUSEL both report as REPLAY, and HOME reports as APP_CART. Null and
        // unlisted sources give UNKNOWN.
        return when (transitionSource) {
            CSTransitionSource.PRODUCT -> CheckoutLocations.PRODUCT_DETAIL
            CSTransitionSource.LIVE_SALE -> CheckoutLocations.LIVE
            CSTransitionSource.LIVE_REPLAY -> CheckoutLocations.REPLAY
            CSTransitionSource.CMS_PAGE -> CheckoutLocations.CMS_PAGE
            CSTransitionSource.HOME -> CheckoutLocations.APP_CART
            CSTransitionSource.INSTAGRAM_STORY -> CheckoutLocations.INSTAGRAM_STORIES
            CSTransitionSource.POP_CLIPS -> CheckoutLocations.POP_CLIPS
            CSTransitionSource.CAROUSEL -> CheckoutLocations.REPLAY
            else -> CheckoutLocations.UNKNOWN
        }
    }

    /**
     * Convert transition source to LiveLocation
     * @param transitionSource transition source
     */
    private fun convertSourceToLiveLocation(transitionSource: CSTransitionSource?): LiveLocation {
        // APP_LINK reports as DEEP_LINK. Null and any unlisted source give UNKNOWN.
        return when (transitionSource) {
            CSTransitionSource.CMS_PAGE -> LiveLocation.CMS_PAGE
            CSTransitionSource.CAROUSEL -> LiveLocation.CAROUSEL
            CSTransitionSource.PUSH -> LiveLocation.PUSH
            CSTransitionSource.APP_LINK -> LiveLocation.DEEP_LINK
            CSTransitionSource.BANNER -> LiveLocation.BANNER
            else -> LiveLocation.UNKNOWN
        }
    }

    /**
     * Convert transition source to CollectionLocations
     * @param transitionSource transition source
     */
    private fun convertSourceToCollectionLocation(transitionSource: CSTransitionSource?): CollectionLocations {
        // APP_LINK reports as DEEP_LINK. Null and any unlisted source give UNKNOWN.
        return when (transitionSource) {
            CSTransitionSource.CMS_PAGE -> CollectionLocations.CMS_PAGE
            CSTransitionSource.PUSH -> CollectionLocations.PUSH
            CSTransitionSource.APP_LINK -> CollectionLocations.DEEP_LINK
            CSTransitionSource.COLLECTION -> CollectionLocations.COLLECTION
            CSTransitionSource.SHOP -> CollectionLocations.SHOP
            else -> CollectionLocations.UNKNOWN
        }
    }

    /**
     * Convert transition source to AppOpenLocation
     * @param transitionSource transition source
     */
    private fun convertSourceToAppOpenLocation(transitionSource: CSTransitionSource?): AppOpenLocation {
        // APP_LINK reports as DEEPLINK. Null and any unlisted source give UNKNOWN.
        return when (transitionSource) {
            CSTransitionSource.PUSH -> AppOpenLocation.PUSH
            CSTransitionSource.APP_LINK -> AppOpenLocation.DEEPLINK
            CSTransitionSource.ORGANIC -> AppOpenLocation.ORGANIC
            else -> AppOpenLocation.UNKNOWN
        }
    }

    /**
     * Convert transition source to FilterLocations
     * @param transitionSource transition source
     */
    private fun convertSourceToFilterLocation(transitionSource: CSTransitionSource?): FilterLocations {
        // Only these four sources have a filter location. Null and everything else give UNKNOWN.
        return when (transitionSource) {
            CSTransitionSource.COLLECTION -> FilterLocations.COLLECTION
            CSTransitionSource.FEED -> FilterLocations.FEED
            CSTransitionSource.CATEGORY -> FilterLocations.CATEGORY
            CSTransitionSource.SEARCH -> FilterLocations.SEARCH
            else -> FilterLocations.UNKNOWN
        }
    }

    fun addPaymentInfo(
        success: Boolean
    ) {
    }

    fun viewPassword(
        show: Boolean
    ) {
    }

    fun resizePopClip(
        isExpanded: Boolean
    ) {
    }

    fun updatePaymentProcessor(
        paymentSource: String
    ) {
    }

    fun closePopClipPreview() {
    }

    fun saveOrderNotes(
        notes: String
    ) {
    }

    fun viewMyFeed() {
    }

    fun viewFavorites() {
    }

    fun viewOrderNotes() {
    }

    fun commentLive(
        streamId: Int?
    ) {
    }

    fun addSecondaryOffer(
        cartId: Int,
        productId: Int,
        name: String,
        price: Double,
        maxPrice: Double,
        imageUrl: String?
    ) {
    }

    fun viewSecondaryOffer(
        cartId: Int,
        productId: Int,
        name: String,
        price: Double,
        maxPrice: Double,
        imageUrl: String?
    ) {
    }

    fun removeProduct(
        success: Boolean,
        order: CSOrder
    ) {
    }

    fun saveShippingInfo(
        localPickUpAvailable: Boolean,
        localPickupSelected: Boolean,
        success: Boolean
    ) {
    }

    fun viewShippingInfo() {
    }

    fun viewPaymentInfo() {
    }

    fun viewOrderConfirmationPage() {
    }

    fun saveContactInfo(
        success: Boolean
    ) {
    }

    fun addToWaitlist(
        location: ProductLocations?,
        success: Boolean? = null,
        productId: Int,
        name: String,
        variant: Map<String, String>?,
        price: Double,
        imageUrl: String?
    ) {
    }

    fun removeFromWaitlist(
        success: Boolean? = null,
        productId: Int,
        name: String,
        variant: Map<String, String>?,
        price: Double,
        imageUrl: String?
    ) {
    }

    fun signIn(location: LocationValues?, success: Boolean, signInType: SignInType) {
    }

    fun placeOrder(
        checkoutSummary: CSCheckoutCompletedSummary,
        cartId: Int
    ) {
    }

    fun continueAsGuest(location: LocationValues?, buttonPressed: Boolean) {
    }

    fun mutePopClip(isMuted: Boolean) {
    }

    fun removeGiftCardCoupon(success: Boolean, cartId: Int?, couponName: String) {
    }

    fun createAccount(location: LocationValues?, success: Boolean) {
    }

    fun clickGiftCardCoupon() {
    }

    fun clickForgotPassword() {
    }

    fun viewShopMenu(source: CSTransitionSource?, itemCount: Int) {
    }

    fun viewStories() {
    }

    /**
     * Convert string -> PaymentMethod enum
     * @param paymentSource
     * @return PaymentMethod
     */
    private fun getPaymentMethodFromSource(paymentSource: String): PaymentMethod {
        // Only these exact names map directly, and "notSet" means no method. Any other stored
        // source is resolved through the card processor setting.
        return when (paymentSource) {
            "PAYPAL" -> PaymentMethod.PAYPAL
            "notSet" -> PaymentMethod.NONE
            "KLARNA" -> PaymentMethod.KLARNA
            "SEZZLE" -> PaymentMethod.SEZZLE
            else -> getCardProcessorType()
        }
    }

    /**
     * Get the default payment method set
     * @return PaymentMethod
     */
    private fun getDefaultPaymentMethod(): PaymentMethod {
        val sourceString = dataStorage.getString("DEFAULT_SOURCE")
        return getPaymentMethodFromSource(sourceString)
    }

    /**
     * Get the default card processor type
     * @return PaymentMethod
     */
    private fun getCardProcessorType(): PaymentMethod {
        // A missing processor defaults to "notSet". That value, like anything other than exactly
        // "square" or "stripe", yields NONE.
        val cardProcessorType = dataStorage.getString("cardProcessorType", "notSet")
        return when {
            cardProcessorType == "square" -> PaymentMethod.SQUARE
            cardProcessorType == "stripe" -> PaymentMethod.STRIPE
            else -> PaymentMethod.NONE
        }
    }

    /**
     * Add the general CS Product information
     * @param product CSProduct
     * @param hashMap to add information to
     */
    private fun addGeneralProductInfo(product: CSProduct, hashMap: HashMap<String, Any>) {
        // The minimum price is reported as the price and the maximum separately. The thumbnail is
        // added only when it is non-null.
        addProductId(toProductIdString(product.productID), hashMap)
        addName(product.productName, hashMap)
        addPrice(product.minPrice, hashMap)
        addMaxPrice(product.maxPrice, hashMap)
        product.thumbnail?.let { thumbnail ->
            addImageUrl(thumbnail, hashMap)
        }
    }

    /**
     * A simple mapping of a userId # -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toUserIdString(id: Int): String {
        // Shop "acme" and id 17 give "c-acme-17". The other helpers below follow the same pattern
        // with their own prefixes.
        return "c-" + shopName + "-" + id
    }

    /**
     * A simple mapping of a cartId # -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toCartIdString(id: Int): String {
        return "crt-" + shopName + "-" + id
    }

    /**
     * A simple mapping of a productId # -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toProductIdString(id: Int): String {
        return "pr-" + shopName + "-" + id
    }

    /**
     * A simple mapping of a streamId # -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toStreamIdString(id: Int): String {
        return "str-" + shopName + "-" + id
    }

    /**
     * A simple mapping of a orderId # -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toOrderIdString(id: Int): String {
        return "ord-" + shopName + "-" + id
    }

    /**
     * A simple mapping of a PopClipId -> this shops prefixed id (used for data lake entries)
     * @param id to convert
     * @return a formatted id
     */
    private fun toPopClipIdString(id: String): String {
        // Unlike the numeric helpers, the id string is used as given, so a blank id yields
        // "pop-acme-" for shop "acme".
        return "pop-" + shopName + "-" + id
    }

    private fun getHashedDeviceId(): String {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // This is the SHA-256 of the ANDROID_ID string's bytes, so the raw id is not placed in
        // events. "%02x" renders each byte, negative ones included, as two lowercase hex digits,
        // giving a 64-character string.
        val bytes = MessageDigest.getInstance("SHA-256").digest(androidId!!.toByteArray())
        return bytes.joinToString(separator = "") { "%02x".format(it) }
    }

    /**
     * session_id is overwritten here regardless of what the caller set, and the last event time is
     * refreshed. The session itself is not re-checked, so this call never starts a new session.
     */
    fun sendAnalyticsData(hashMap: HashMap<String, Any>) {
        hashMap["session_id"] = AnalyticsUtil.getSessionId(dataStorage)
        logEventTime()
        // The request runs on the IO dispatcher, so this method returns before anything is sent.
        // The map is captured by reference, so changes the caller makes to it after this call can
        // still reach the request.
        mCoroutineScope.launch {
            // When no data lake base URL is configured, nothing is sent. The endpoint is the base
            // URL followed by "/ingest/attribution", so a base B posts to B/ingest/attribution.
            settingsManager.getAppConfig().dataLakeBaseUrl?.let {
                serviceManager.makeRequest(
                    true,
                    service.sendDataLakeEvent(
                        it + "/ingest/attribution",
                        hashMap
                    ),
                    object : CSCallback<Unit> {
                        // Success and failure are both ignored. A failed send is neither retried
                        // nor reported back to the caller.
                        override fun onSuccess(result: Unit) {
                        }

                        override fun onError(error: Throwable) {
                        }
                    }
                )
            }
        }
    }

    private fun addFavorite(location: ProductLocations) {}

    private fun applyFilters(location: FilterLocations) {}

    private fun clearFilters(location: FilterLocations) {}

    private fun clickThirdPartySignIn(signInType: SignInType) {}

    private fun disableFilters(filterLocation: FilterLocations, name: String, value: String) {}

    private fun enableFilter(location: FilterLocations, name: String, value: String) {}

    private fun enterEmailLogin(location: LocationValues, existingEmail: Boolean) {}

    private fun notificationPromptResponse(selection: Boolean, location: NotificationsLocations) {}

    private fun notificationSystemResponse(selection: Boolean, location: NotificationsLocations) {}

    private fun selectVariant(location: VariantLocations, variant: CSVariant) {}

    private fun startSession(sessionId: String) {}

    private fun viewCategory(location: CategoryLocations, name: String?) {}

    private fun viewFilters(location: FilterLocations) {}

    private fun viewLoginModal(location: LocationValues) {}

    private fun viewNotificationsPrompt(location: NotificationsLocations) {}

    private fun viewNotificationsSystem(location: NotificationsLocations) {}

    private fun viewSearch(location: SearchLocations) {}

    private fun viewWebview(url: String, location: WebviewLocations) {}

    private fun webviewActionEvent(action: CMSAction, webviewUrl: String, actionUrl: String) {}

}
