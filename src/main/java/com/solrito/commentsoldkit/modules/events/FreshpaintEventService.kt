/*
 * Turns app interactions into Freshpaint analytics events, each one a Properties bag stamped with
 * a session id and passed to a matching call on the Freshpaint instance. Public methods are mostly
 * thin wrappers that fix a location enum and delegate to a private builder. The builder adds
 * fields, maps null inputs to UNKNOWN values and prefixes numeric ids with the shop name. Every
 * event goes through getProperties, which runs the session check: a gap of more than 1800 seconds
 * since the last event creates and stores a new session UUID and sends a session start before the
 * event itself. The session id, the last event time and the user id live in DataStorage so they
 * survive restarts, and user traits are sent through identify whenever the user id changes.
 */
package com.solrito.commentsoldkit.modules.events

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.Destination
import io.freshpaint.android.Freshpaint
import io.freshpaint.android.Properties
import io.freshpaint.android.Traits
import java.time.Instant
import java.util.Locale
import java.util.UUID

/**
 * Holds session and user state for the life of the instance. The constructor reads storage and
 * resources, so shopName, the restored session and the identified user are all set before any
 * event method can run.
 */
class FreshpaintEventService(
    private val freshpaint: Freshpaint,
    val dataStorage: DataStorage,
    val context: Context,
) {

    /**
     * Current session id. It is lateinit because it is restored only when a stored time exists,
     * but the init block always assigns it through checkSessionStatus before returning, so no
     * event reads it uninitialised.
     */
    private lateinit var sessionId: UUID
    /**
     * Time of the most recent event, persisted as epoch seconds; it drives the 1800-second
     * inactivity timeout in checkSessionStatus.
     */
    private var lastEventTime: Instant
    /**
     * Identity passed to identify; it stays "0" until updateUser supplies a real id, after which
     * it has the shop-prefixed form built by toUserIdString.
     */
    private var userId: String = "0"

    /**
     * Shop name from resources, embedded in every prefixed id and sent as the shop_id trait.
     */
    private val shopName: String

    init {
        // A missing stored time reads as 0, which becomes the epoch. The timeout then lies far in
        // the past, so the check at the end of init starts a fresh session.
        val eventTime = dataStorage.getLong("freshpaintSessionTime", 0L)
        lastEventTime = Instant.ofEpochSecond(eventTime)
        // The stored id is restored only when an earlier session recorded a time, with a random
        // UUID supplied as the fallback value; the check at the end of init still decides whether
        // this id is kept.
        if (eventTime != 0L) {
            sessionId = UUID.fromString(dataStorage.getString("freshpaintSessionId", UUID.randomUUID().toString()))
        }

        // Must run before updateUser below, since toUserIdString reads shopName and setTraits
        // sends it as shop_id.
        shopName = context.getString(R.string.shop_api_name)

        // -1 marks that no analytics user was saved; any other value re-identifies the returning
        // user with fresh traits at startup.
        val savedUserId = dataStorage.getInt("ANALYTICS_USER_ID", -1)
        if (savedUserId != -1) {
            updateUser(savedUserId)
        }

        // Runs last so that sessionId is always set. If the stored time is more than 1800 seconds
        // old, or was 0, a new UUID is created, saved and announced; otherwise the restored id is
        // kept. Either way the current time is stamped as the last event time.
        sessionId = checkSessionStatus()
    }

    /**
     * Changes the tracked user and at once re-sends traits through identify; e.g. id 17 becomes
     * "c-<shopName>-17".
     */
    fun updateUser(id: Int) {
        userId = id.toUserIdString()
        setTraits()
    }


    /**
     * Optional fields (success, variant, image) are added only when non-null; the product id is
     * prefixed with the shop name before sending.
     */
    fun removeFromWaitlist(
        success: Boolean? = null,
        productId: Int,
        name: String,
        variant: Map<String, String>?,
        price: Double,
        imageUrl: String?,
    ) {
        val properties = getProperties()
        // A null success is left out entirely rather than sent as false.
        success?.let { properties.addSuccess(it) }
        properties.addProductId(productId.toProductIdString())
        properties.addName(name)
        variant?.let { properties.addVariant(it) }
        properties.addPrice(price)
        imageUrl?.let { properties.addImageUrl(it) }
        freshpaint.removeFromWaitlist(properties)
    }

    /**
     * Same field set as removeFromWaitlist plus a product location; a null location is recorded as
     * UNKNOWN rather than omitted.
     */
    fun addToWaitlist(
        location: ProductLocations?,
        success: Boolean? = null,
        productId: Int,
        name: String,
        variant: Map<String, String>?,
        price: Double,
        imageUrl: String?,
    ) {
        val properties = getProperties()
        properties.addProductLocation(location ?: ProductLocations.UNKNOWN)
        success?.let { properties.addSuccess(it) }
        properties.addProductId(productId.toProductIdString())
        properties.addName(name)
        variant?.let { properties.addVariant(it) }
        properties.addPrice(price)
        imageUrl?.let { properties.addImageUrl(it) }
        freshpaint.addToWaitlist(properties)
    }

    fun viewContactInfo() {
        val properties = getProperties()
        freshpaint.viewContactInfo(properties)
    }

    fun saveContactInfo(success: Boolean) {
        val properties = getProperties()
        properties.addSuccess(success)
        freshpaint.saveContactInfo(properties)
    }

    /**
     * The payment source string is mapped to a PaymentMethod; strings that are not listed fall
     * through to the stored card processor type.
     */
    fun updatePaymentProcessor(paymentSource: String) {
        val properties = getProperties()
        properties.addPaymentProcessor(getPaymentMethodFromSource(paymentSource))
        freshpaint.updatePaymentProcessor(properties)
    }

    /**
     * cartId is optional and is prefixed only when present; the coupon name is always sent.
     */
    fun removeGiftCardCoupon(success: Boolean, cartId: Int?, couponName: String) {
        val properties = getProperties()
        properties.addSuccess(success)
        cartId?.let { properties.addCartId(it.toCartIdString()) }
        properties.addCouponName(couponName)
        freshpaint.removeGiftCardCoupon(properties)
    }

    fun clickForgotPassword() {
        freshpaint.clickForgotPassword(getProperties())
    }

    /**
     * The enterEmailLogin wrappers differ only in the LocationValues they pass to the private
     * enterEmailLogin builder.
     */
    fun enterEmailLoginLegacy(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.LEGACY, existingEmail)
    }

    fun enterEmailLoginCheckout(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.CHECKOUT, existingEmail)
    }

    fun enterEmailLoginFavorites(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.FAVORITES, existingEmail)
    }

    fun enterEmailLoginWaitlist(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.WAITLIST, existingEmail)
    }

    fun enterEmailLoginAccount(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.ACCOUNT, existingEmail)
    }

    fun enterEmailLoginShopScreen(existingEmail: Boolean) {
        enterEmailLogin(LocationValues.SHOP_SCREEN, existingEmail)
    }

    fun viewOrderConfirmationPage() {
        freshpaint.viewOrderConfirmationPage(getProperties())
    }

    /**
     * The note text is sent as given, with no trimming or length check here.
     */
    fun saveOrderNotes(notes: String) {
        val properties = getProperties()
        properties.addOrderNote(notes)
        freshpaint.saveOrderNotes(properties)
    }

    fun viewOrderNotes() {
        freshpaint.viewOrderNotes(getProperties())
    }

    /**
     * Like removeGiftCardCoupon, but it can also carry a failure reason, added only when non-null.
     */
    fun applyGiftCardCoupon(success: Boolean, cartId: Int?, couponName: String, reason: String? = null) {
        val properties = getProperties()
        properties.addSuccess(success)
        cartId?.let { properties.addCartId(it.toCartIdString()) }
        properties.addCouponName(couponName)
        reason?.let { properties.addReason(it) }
        freshpaint.applyGiftCardCoupon(properties)
    }

    fun clickGiftCardCoupon() {
        freshpaint.clickGiftCardCoupon(getProperties())
    }

    fun viewPaymentInfo() {
        freshpaint.viewPaymentInfo(getProperties())
    }

    fun viewShippingInfo() {
        freshpaint.viewShippingInfo(getProperties())
    }

    /**
     * Category views fix SHOP or SUBCATEGORY as the location; a null name is omitted from the
     * event.
     */
    fun viewCategoryShop(name: String?) {
        viewCategory(CategoryLocations.SHOP, name)
    }

    fun viewCategorySubCategory(name: String?) {
        viewCategory(CategoryLocations.SUBCATEGORY, name)
    }

    /**
     * The view, clear, apply and disable filter wrappers that follow each fix one FilterLocations
     * value and forward to the matching private builder.
     */
    fun viewFiltersFeed() {
        viewFilters(FilterLocations.FEED)
    }

    fun viewFiltersCollection() {
        viewFilters(FilterLocations.COLLECTION)
    }

    fun viewFiltersCategory() {
        viewFilters(FilterLocations.CATEGORY)
    }

    fun viewFiltersSearch() {
        viewFilters(FilterLocations.SEARCH)
    }

    fun clearFiltersFeed() {
        clearFilters(FilterLocations.FEED)
    }

    fun clearFiltersCollection() {
        clearFilters(FilterLocations.COLLECTION)
    }

    fun clearFiltersCategory() {
        clearFilters(FilterLocations.CATEGORY)
    }

    fun clearFiltersSearch() {
        clearFilters(FilterLocations.SEARCH)
    }

    fun applyFiltersFeed() {
        applyFilters(FilterLocations.FEED)
    }

    fun applyFiltersCollection() {
        applyFilters(FilterLocations.COLLECTION)
    }

    fun applyFiltersCategory() {
        applyFilters(FilterLocations.CATEGORY)
    }

    fun applyFiltersSearch() {
        applyFilters(FilterLocations.SEARCH)
    }

    fun disableFiltersFeed(name: String, value: String) {
        disableFilters(FilterLocations.FEED, name, value)
    }

    fun disableFiltersCollection(name: String, value: String) {
        disableFilters(FilterLocations.COLLECTION, name, value)
    }

    fun disableFiltersCategory(name: String, value: String) {
        disableFilters(FilterLocations.CATEGORY, name, value)
    }

    fun disableFiltersSearch(name: String, value: String) {
        disableFilters(FilterLocations.SEARCH, name, value)
    }

    /**
     * Unlike the fixed wrappers, this derives the filter location from the transition source. Any
     * source other than CATEGORY, COLLECTION, FEED or SEARCH, null included, becomes UNKNOWN.
     */
    fun seeMoreFilters(name: String, source: CSTransitionSource?) {
        val properties = getProperties()
        properties.addName(name)
        properties.addFilterLocation(convertSourceToFilterLocation(source))
        freshpaint.seeMoreFilters(properties)
    }

    fun viewStories() {
        freshpaint.viewStories(getProperties())
    }

    fun viewMyFeed() {
        freshpaint.viewMyFeed(getProperties())
    }

    /**
     * Notification wrappers fix AUTO or ACCOUNT as the location and route to one of four private
     * builders, each of which sends a different Freshpaint event.
     */
    fun viewNotificationsPromptAuto() {
        viewNotificationsPrompt(NotificationsLocations.AUTO)
    }

    fun viewNotificationsPromptAccount() {
        viewNotificationsPrompt(NotificationsLocations.ACCOUNT)
    }

    fun viewNotificationsSystemAuto() {
        viewNotificationsSystem(NotificationsLocations.AUTO)
    }

    fun viewNotificationsSystemAccount() {
        viewNotificationsSystem(NotificationsLocations.ACCOUNT)
    }

    fun notificationPromptResponseAuto(selection: Boolean) {
        notificationPromptResponse(selection, NotificationsLocations.AUTO)
    }

    fun notificationPromptResponseAccount(selection: Boolean) {
        notificationPromptResponse(selection, NotificationsLocations.ACCOUNT)
    }

    fun notificationSystemPromptResponseAuto(selection: Boolean) {
        notificationSystemResponse(selection, NotificationsLocations.AUTO)
    }

    fun notificationSystemPromptResponseAccount(selection: Boolean) {
        notificationSystemResponse(selection, NotificationsLocations.ACCOUNT)
    }

    /**
     * Adds a single action value, show or hide, chosen by the flag.
     */
    fun viewPassword(show: Boolean) {
        val properties = getProperties()
        if (show) {
            properties.addActionShow()
        } else {
            properties.addActionHide()
        }
        freshpaint.viewPassword(properties)
    }

    /**
     * buttonPressed picks which of the two continue-as-guest markers is added; a null location
     * becomes UNKNOWN.
     */
    fun continueAsGuest(location: LocationValues?, buttonPressed: Boolean) {
        val properties = getProperties()
        properties.addLocation(location ?: LocationValues.UNKNOWN)
        if (buttonPressed) {
            properties.addContinueGuestButton()
        } else {
            properties.addContinueGuestExit()
        }
        freshpaint.continueAsGuest(properties)
    }

    fun clickThirdPartySignInFacebook() {
        clickThirdPartySignIn(SignInType.FACEBOOK)
    }

    /**
     * The viewLoginModal wrappers each fix one LocationValues value.
     */
    fun viewLoginModalShopScreen() {
        viewLoginModal(LocationValues.SHOP_SCREEN)
    }

    fun viewLoginModalAccount() {
        viewLoginModal(LocationValues.ACCOUNT)
    }

    fun viewLoginModalWaitlist() {
        viewLoginModal(LocationValues.WAITLIST)
    }

    fun viewLoginModalFavorites() {
        viewLoginModal(LocationValues.FAVORITES)
    }

    fun viewLoginModalCheckout() {
        viewLoginModal(LocationValues.CHECKOUT)
    }

    fun viewLoginModalLegacy() {
        viewLoginModal(LocationValues.LEGACY)
    }

    /**
     * Stream status is live when isLive is true and replay otherwise. A null transition source is
     * replaced by UNKNOWN before mapping, and any source not listed in convertSourceToLiveLocation
     * also ends up as LiveLocation.UNKNOWN.
     */
    fun startLive(streamId: Int? = null, isLive: Boolean, transitionSource: CSTransitionSource?) {
        val properties = getProperties()
        streamId?.let { properties.addStreamId(it.toStreamIdString()) }
        if (isLive) {
            properties.addStreamStatusLive()
        } else {
            properties.addStreamStatusReplay()
        }
        properties.addLiveLocation(convertSourceToLiveLocation(transitionSource ?: CSTransitionSource.UNKNOWN))
        freshpaint.startLive(properties)
    }

    private fun enableFilter(location: FilterLocations?, name: String, value: String) {
        val properties = getProperties()
        properties.addName(name)
        properties.addValue(value)
        properties.addFilterLocation(location ?: FilterLocations.UNKNOWN)
        freshpaint.enableFilter(properties)
    }

    /**
     * A null source and the default UNKNOWN both map to CheckoutLocations.UNKNOWN. The payment
     * processor is read from storage when the event is sent rather than passed in.
     */
    fun viewCheckoutEvent(source: CSTransitionSource? = CSTransitionSource.UNKNOWN, hasGWP: Boolean = false) {
        viewCheckout(convertSourceToCheckoutLocation(source), hasGWP)
    }

    /**
     * The stream id is optional; with null the event carries only the session id.
     */
    fun commentLive(streamId: Int?) {
        val properties = getProperties()
        streamId?.let { properties.addStreamId(it.toStreamIdString()) }
        freshpaint.commentLive(properties)
    }

    /**
     * The webview view wrappers each fix one WebviewLocations value and pass the page URL through
     * unchanged.
     */
    fun viewWebviewCMS(url: String) {
        viewWebview(url, WebviewLocations.CMS_PAGE)
    }

    fun viewWebviewShop(url: String) {
        viewWebview(url, WebviewLocations.SHOP_MENU)
    }

    fun viewWebviewHome(url: String) {
        viewWebview(url, WebviewLocations.HOME_MENU)
    }

    fun viewWebviewDeepLink(url: String) {
        viewWebview(url, WebviewLocations.DEEP_LINK)
    }

    fun viewWebviewUnknown(url: String) {
        viewWebview(url, WebviewLocations.UNKNOWN)
    }

    /**
     * The webview action wrappers each fix one CMSAction value and forward both the page URL and
     * the action URL.
     */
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

    /**
     * A null action is sent as CMSAction.UNKNOWN; both URLs are always added.
     */
    private fun webviewActionEvent(action: CMSAction?, webviewUrl: String, actionUrl: String) {
        val properties = getProperties()
        properties.addCMSAction(action ?: CMSAction.UNKNOWN)
        properties.addWebviewUrl(webviewUrl)
        properties.addActionUrl(actionUrl)
        freshpaint.webviewAction(properties)
    }

    /**
     * The cart and product ids are always present and prefixed, price and maxPrice are sent as
     * given, and only the image is optional.
     */
    fun viewSecondaryOffer(cartId: Int, productId: Int, name: String, price: Double, maxPrice: Double, imageUrl: String?) {
        val properties = getProperties()
        properties.addCartId(cartId.toCartIdString())
        properties.addProductId(productId.toProductIdString())
        properties.addName(name)
        properties.addPrice(price)
        properties.addMaxPrice(maxPrice)
        imageUrl?.let { properties.addImageUrl(it) }
        freshpaint.viewSecondaryOffer(properties)
    }

    /**
     * Same field set as viewSecondaryOffer, differing only in the Freshpaint event it sends.
     */
    fun addSecondaryOffer(cartId: Int, productId: Int, name: String, price: Double, maxPrice: Double, imageUrl: String?) {
        val properties = getProperties()
        properties.addCartId(cartId.toCartIdString())
        properties.addProductId(productId.toProductIdString())
        properties.addName(name)
        properties.addPrice(price)
        properties.addMaxPrice(maxPrice)
        imageUrl?.let { properties.addImageUrl(it) }
        freshpaint.addSecondaryOffer(properties)
    }

    fun createAccount(location: LocationValues?, success: Boolean) {
        val properties = getProperties()
        properties.addLocation(location ?: LocationValues.UNKNOWN)
        properties.addSuccess(success)
        freshpaint.createAccount(properties)
    }

    /**
     * signInType is non-null here and has no fallback, while the location still falls back to
     * UNKNOWN.
     */
    fun signIn(location: LocationValues?, success: Boolean, signInType: SignInType) {
        val properties = getProperties()
        properties.addLocation(location ?: LocationValues.UNKNOWN)
        properties.addSuccess(success)
        properties.addSignInType(signInType)
        freshpaint.signIn(properties)
    }

    /**
     * Each deeplink parameter is added by its own call, so a map with two entries adds two
     * parameter fields and an empty map adds none.
     */
    fun appOpenEvent(source: CSTransitionSource?, url: String, destination: Destination, deeplinkParams: Map<String, String>) {
        val properties = getProperties()
        properties.addAppOpenLocation(convertSourceToAppOpenLocation(source))
        properties.addDeeplinkUrl(url)
        properties.addDeeplinkDestination(destination)
        deeplinkParams.forEach { (key, value) -> properties.addDeepLinkParam(key, value) }
        freshpaint.appOpen(properties)
    }

    /**
     * A position of -1 is treated like null and left out; e.g. position 3 is sent, while -1 is
     * not.
     */
    fun viewCollection(name: String, source: CSTransitionSource?, position: Int? = null) {
        val properties = getProperties()
        properties.addName(name)
        properties.addCollectionLocation(convertSourceToCollectionLocation(source ?: CSTransitionSource.UNKNOWN))
        position?.let {if (it != -1) properties.addPosition(it) }
        freshpaint.viewCollection(properties)
    }

    /**
     * Sends the raw query and its result count; a count of 0 is still sent.
     */
    fun search(query: String, resultCount: Int) {
        val properties = getProperties()
        properties.addQuery(query)
        properties.addResultCount(resultCount)
        freshpaint.search(properties)
    }

    fun viewSearchHome() {
        viewSearch(SearchLocations.HOME)
    }

    fun viewSearchShop() {
        viewSearch(SearchLocations.SHOP)
    }

    /**
     * Money figures come from the order in the summary: total from total, revenue from subtotal,
     * shipping from shipCharged, tax from taxTotal and discount from couponDiscount. The payment
     * processor comes from the stored default source, not from the summary.
     */
    fun placeOrder(checkoutSummary: CSCheckoutCompletedSummary, cartId: Int) {
        val properties = getProperties()
        properties.addSuccess(checkoutSummary.success)
        properties.addOrderId(checkoutSummary.order.orderId.toOrderIdString())
        properties.addCartId(cartId.toCartIdString())
        properties.addPaymentProcessor(getDefaultPaymentMethod())
        properties.addTotal(checkoutSummary.order.total)
        properties.addRevenue(checkoutSummary.order.subtotal)
        properties.addShipping(checkoutSummary.order.shipCharged)
        properties.addTax(checkoutSummary.order.taxTotal)
        properties.addDiscount(checkoutSummary.order.couponDiscount)

        // The coupon is optional; the cart id comes from the argument rather than from the
        // summary.
        checkoutSummary.order.coupon?.let { properties.addCouponName(it) }
        properties.addProducts(checkoutSummary.order.products)
        freshpaint.placeOrder(properties)
    }

    /**
     * Records whether local pickup was available and whether it was selected, along with the
     * success flag.
     */
    fun saveShippingInfo(localPickUpAvailable: Boolean, localPickupSelected: Boolean, success: Boolean) {
        val properties = getProperties()
        properties.addLocalPickup(localPickUpAvailable)
        properties.addLocalPickupSelected(localPickupSelected)
        properties.addSuccess(success)
        freshpaint.saveShippingInfo(properties)
    }

    fun addPaymentInfo(success: Boolean) {
        val properties = getProperties()
        properties.addSuccess(success)
        freshpaint.addPaymentInfo(properties)
    }

    /**
     * Cart and product ids are always sent; name, variant, price and thumbnail are each optional
     * on the order and are skipped when null.
     */
    fun removeProduct(success: Boolean, order: CSOrder) {
        val properties = getProperties()
        properties.addSuccess(success)
        properties.addCartId(order.cartID.toCartIdString())
        properties.addProductId(order.productID.toProductIdString())
        order.productName?.let { properties.addName(it) }
        order.variantMap?.let { properties.addVariant(it) }
        order.price?.let { properties.addPrice(it) }
        order.thumbnail?.let { properties.addImageUrl(it) }
        freshpaint.removeProduct(properties)
    }

    /**
     * The viewProduct wrappers each fix one ProductLocations value; some accept a list position,
     * the rest send none.
     */
    fun viewProductFeed(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.FEED, product, position)
    }

    /**
     * isLive chooses between the LIVE and REPLAY locations for the same product view.
     */
    fun viewProductLive(isLive: Boolean, product: CSProduct, position: Int? = null) {
        if (isLive) viewProduct(ProductLocations.LIVE, product, position) else viewProduct(ProductLocations.REPLAY, product, position)
    }

    fun viewProductOrderHistory(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.ORDER_HISTORY, product, position)
    }

    fun viewProductWaitlist(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.WAITLIST, product, position)
    }

    fun viewProductCart(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.CART, product, position)
    }

    fun viewProductUnknown(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.UNKNOWN, product, position)
    }

    fun viewProductFavorites(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.FAVORITES, product, position)
    }

    fun viewProductSearch(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.SEARCH, product, position)
    }

    fun viewProductStory(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.INSTAGRAM_STORY, product, position)
    }

    fun viewProductDeepLink(product: CSProduct) {
        viewProduct(ProductLocations.DEEP_LINK, product)
    }

    fun viewProductPush(product: CSProduct) {
        viewProduct(ProductLocations.PUSH, product)
    }

    fun viewProductCollection(product: CSProduct) {
        viewProduct(ProductLocations.COLLECTION, product)
    }

    fun viewProductCategory(product: CSProduct) {
        viewProduct(ProductLocations.CATEGORY, product)
    }

    fun viewProductShopMenu(product: CSProduct) {
        viewProduct(ProductLocations.SHOP_MENU, product)
    }

    fun viewProductCMS(product: CSProduct) {
        viewProduct(ProductLocations.CMS_PAGE, product)
    }

    fun viewProductFreeGift(product: CSProduct) {
        viewProduct(ProductLocations.FREE_GIFT, product)
    }

    /**
     * The addFavorite wrappers carry only the location; no product data is attached to these
     * events.
     */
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

    private fun addFavorite(location: ProductLocations?) {
        val properties = getProperties()
        properties.addProductLocation(location ?: ProductLocations.UNKNOWN)
        freshpaint.addFavorite(properties)
    }

    /**
     * The stream id is kept only for the LIVE and REPLAY locations; e.g. streamId 9 with location
     * FEED is dropped. Quantity and price come from the variant, so with a null variant neither is
     * sent.
     */
    fun addProduct(location: ProductLocations?, success: Boolean? = null, csProduct: CSProduct, variant: CSVariant?, streamId: Int? = null) {
        val properties = getProperties()
        success?.let { properties.addSuccess(it) }
        properties.addProductLocation(location ?: ProductLocations.UNKNOWN)
        streamId?.let {
            if (location == ProductLocations.LIVE || location == ProductLocations.REPLAY) {
                properties.addStreamId(it.toStreamIdString())
            }
        }

        properties.addCartId(csProduct.cartID.toCartIdString())
        properties.addProductId(csProduct.productID.toProductIdString())
        csProduct.productName?.let { properties.addName(it) }
        variant?.eventVariantMap?.let { properties.addVariant(it) }
        variant?.let {
            properties.addQuantity(it.quantity)
            properties.addPrice(it.price)
        }

        csProduct.thumbnail?.let { properties.addImageUrl(it) }
        freshpaint.addProduct(properties)
    }

    /**
     * The selectVariant wrappers each fix one VariantLocations value.
     */
    fun selectVariantLiveReplay(variant: CSVariant) {
        selectVariant(VariantLocations.LIVE_REPLAY, variant)
    }

    fun selectVariantProductDetail(variant: CSVariant) {
        selectVariant(VariantLocations.PRODUCT_DETAIL, variant)
    }

    fun selectVariantStories(variant: CSVariant) {
        selectVariant(VariantLocations.INSTAGRAM_STORY, variant)
    }

    fun selectVariantSecondaryOffer(variant: CSVariant) {
        selectVariant(VariantLocations.SECONDARY_OFFER, variant)
    }

    /**
     * The product id is taken from the variant itself; the variant map is added only when
     * non-null.
     */
    private fun selectVariant(location: VariantLocations?, variant: CSVariant) {
        val properties = getProperties()
        properties.addSelectVariantLocation(location ?: VariantLocations.UNKNOWN)
        properties.addProductId(variant.productID.toProductIdString())
        properties.addPrice(variant.price)
        properties.addQuantity(variant.quantity)
        variant.eventVariantMap?.let { properties.addVariant(it) }

        freshpaint.selectVariant(properties)
    }

    /**
     * Only a NESTED_MENU source counts as the shop menu; every other source, null included, is
     * reported as TAB_BAR.
     */
    fun viewShopMenu(source: CSTransitionSource?, itemCount: Int) {
        val locations = if (source == CSTransitionSource.NESTED_MENU) {
            ShopMenuLocations.SHOP_MENU
        } else {
            ShopMenuLocations.TAB_BAR
        }
        val properties = getProperties()
        properties.addShopMenuLocation(locations)
        properties.addMenuItemCount(itemCount)
        freshpaint.viewShopMenu(properties)
    }

    fun viewFavorites() {
        val properties = getProperties()
        freshpaint.viewFavorites(properties)
    }

    //PopClips
    fun viewPopClip(
        locationValues: LocationValues,
        duration: Float,
        popClipId: String,
        productIds: List<Int>? = null,
    ) {
        // Each product id in the list is prefixed like other product ids, e.g. [5, 8] becomes
        // "pr-<shop>-5" and "pr-<shop>-8". A null list adds nothing, while an empty list is still
        // passed on.
        val properties = getProperties()
        properties.addLocation(locationValues)
        properties.addDuration(duration)
        properties.addPopClipId(popClipId.toPopClipIdString())
        productIds?.let { properties.addPopClipProductIds(it.map { it.toProductIdString() }) }
        freshpaint.viewPopClip(properties)
    }

    /**
     * Sends mute or unmute as the action, depending on the flag.
     */
    fun mutePopClip(isMuted: Boolean) {
        val properties = getProperties()
        if (isMuted) properties.addActionMute() else properties.addActionUnmute()
        freshpaint.mutePopClip(properties)
    }

    /**
     * Sends expand or collapse as the action, depending on the flag.
     */
    fun resizePopClip(isExpanded: Boolean) {
        val properties = getProperties()
        if (isExpanded) properties.addActionExpand() else properties.addActionCollapse()
        freshpaint.resizePopClip(properties)
    }

    fun closePopClipPreview() {
        freshpaint.closePopClip(getProperties())
    }

    fun viewPopClipProducts(product: CSProduct, position: Int? = null) {
        viewProduct(ProductLocations.POP_CLIPS, product, position)
    }

    /**
     * A null name is omitted; a null location is sent as UNKNOWN.
     */
    private fun viewCategory(location: CategoryLocations?, name: String?) {
        val properties = getProperties()
        properties.addCategoryLocation(location ?: CategoryLocations.UNKNOWN)
        name?.let { properties.addName(it) }
        freshpaint.viewCategory(properties)
    }

    /**
     * Watch duration is always sent, while elapsed start and end are optional and independent of
     * each other. Live and replay both go to viewLive and are told apart only by stream status.
     */
    fun viewedLiveReplay(streamId: Int?, isLive: Boolean, watchedDuration: Int, elapsedTimeStart: Int? = null, elapsedTimeEnd: Int? = null) {
        val properties = getProperties()
        if (isLive) properties.addStreamStatusLive() else properties.addStreamStatusReplay()
        streamId?.let { properties.addStreamId(it.toStreamIdString()) }
        properties.addWatchDuration(watchedDuration)
        elapsedTimeStart?.let { properties.addElapsedTimeStart(it) }
        elapsedTimeEnd?.let { properties.addElapsedTimeEnd(it) }
        freshpaint.viewLive(properties)
    }

    /**
     * Exact, case-sensitive string matching. "Search" maps to SHOP_SCREEN, and null or any
     * unlisted string yields UNKNOWN.
     */
    fun convertStringToLocationValue(location: String?): LocationValues {
        return when (location) {
            "Legacy" -> LocationValues.LEGACY
            "Search" -> LocationValues.SHOP_SCREEN
            "Favorites" -> LocationValues.FAVORITES
            "Waitlist" -> LocationValues.WAITLIST
            "Account" -> LocationValues.ACCOUNT
            "pop clips" -> LocationValues.POPCLIPS
            "Product" -> LocationValues.PRODUCT_DETAIL
            "Checkout" -> LocationValues.CHECKOUT
            else -> LocationValues.UNKNOWN
        }
    }

    /**
     * Exact string match into a product location: "webview" becomes CMS_PAGE, "Stories" becomes
     * INSTAGRAM_STORY and "Checkout" becomes CART. Null and unlisted strings give UNKNOWN.
     */
    fun convertSourceToProductLocation(location: String?): ProductLocations {
        return when (location) {
            "Live" -> ProductLocations.LIVE
            "Replay" -> ProductLocations.REPLAY
            "Feed" -> ProductLocations.FEED
            "webview" -> ProductLocations.CMS_PAGE
            "Category" -> ProductLocations.CATEGORY
            "Collection" -> ProductLocations.COLLECTION
            "Push" -> ProductLocations.PUSH
            "Deep Link" -> ProductLocations.DEEP_LINK
            "Stories" -> ProductLocations.INSTAGRAM_STORY
            "free_gift" -> ProductLocations.FREE_GIFT
            "Order History" -> ProductLocations.ORDER_HISTORY
            "Waitlist" -> ProductLocations.WAITLIST
            "Favorites" -> ProductLocations.FAVORITES
            "pop clips" -> ProductLocations.POP_CLIPS
            "Product" -> ProductLocations.PRODUCT_DETAIL
            "Checkout" -> ProductLocations.CART
            else -> ProductLocations.UNKNOWN
        }
    }

    /**
     * Sends the name and value of the filter being turned off, along with its location.
     */
    private fun disableFilters(filterLocation: FilterLocations?, name: String, value: String) {
        val properties = getProperties()
        properties.addFilterLocation(filterLocation ?: FilterLocations.UNKNOWN)
        properties.addName(name)
        properties.addValue(value)
        freshpaint.disableFilter(properties)
    }

    /**
     * A null sign-in type is sent as SignInType.UNKNOWN.
     */
    private fun clickThirdPartySignIn(signInType: SignInType?) {
        val properties = getProperties()
        properties.addSignInType(signInType ?: SignInType.UNKNOWN)
        freshpaint.clickThirdPartySignIn(properties)
    }

    private fun enterEmailLogin(location: LocationValues?, existingEmail: Boolean) {
        val properties = getProperties()
        properties.addLocation(location ?: LocationValues.UNKNOWN)
        properties.addExistingEmail(existingEmail)
        freshpaint.enterEmailLogin(properties)
    }

    private fun viewLoginModal(location: LocationValues?) {
        val properties = getProperties()
        properties.addLocation(location ?: LocationValues.UNKNOWN)
        freshpaint.viewLoginModal(properties)
    }

    /**
     * The payment processor is looked up from storage on every checkout view, so a changed default
     * source shows up in the next event.
     */
    private fun viewCheckout(location: CheckoutLocations?, hasGWP: Boolean) {
        val properties = getProperties()
        properties.addCheckoutLocation(location ?: CheckoutLocations.UNKNOWN)
        properties.addPaymentProcessor(getDefaultPaymentMethod())
        properties.addHasGiftWithPurchase(hasGWP)
        freshpaint.viewCheckout(properties)
    }

    private fun viewSearch(location: SearchLocations?) {
        val properties = getProperties()
        properties.addSearchLocation(location ?: SearchLocations.UNKNOWN)
        freshpaint.viewSearch(properties)
    }

    private fun viewFilters(location: FilterLocations?) {
        val properties = getProperties()
        properties.addFilterLocation(location ?: FilterLocations.UNKNOWN)
        freshpaint.viewFilters(properties)
    }

    private fun viewNotificationsPrompt(location: NotificationsLocations?) {
        val properties = getProperties()
        properties.addNotificationLocation(location ?: NotificationsLocations.UNKNOWN)
        freshpaint.viewNotificationsPrompt(properties)
    }

    private fun viewNotificationsSystem(location: NotificationsLocations?) {
        val properties = getProperties()
        properties.addNotificationLocation(location ?: NotificationsLocations.UNKNOWN)
        freshpaint.viewNotificationsSystem(properties)
    }

    private fun notificationPromptResponse(selection: Boolean, location: NotificationsLocations?) {
        val properties = getProperties()
        properties.addNotificationsSelection(selection)
        properties.addNotificationLocation(location ?: NotificationsLocations.UNKNOWN)
        freshpaint.notificationPromptSelection(properties)
    }

    private fun notificationSystemResponse(selection: Boolean, location: NotificationsLocations?) {
        val properties = getProperties()
        properties.addNotificationsSelection(selection)
        properties.addNotificationLocation(location ?: NotificationsLocations.UNKNOWN)
        freshpaint.notificationSystemSelection(properties)
    }

    private fun viewWebview(url: String, location: WebviewLocations?) {
        val properties = getProperties()
        properties.addWebviewUrl(url)
        properties.addWebviewLocation(location ?: WebviewLocations.UNKNOWN)
        freshpaint.viewWebview(properties)
    }

    /**
     * Image count is the size of the photo list and variant count is the size of the inventory;
     * e.g. 4 photos and 3 inventory entries send 4 and 3.
     */
    private fun viewProduct(location: ProductLocations?, product: CSProduct, position: Int? = null) {
        val properties = getProperties()
        properties.addProductLocation(location ?: ProductLocations.UNKNOWN)
        properties.addGeneralProductInfo(product)
        position?.let { properties.addPosition(it) }
        properties.addImageCount(product.photos.size)
        properties.addVideoCount(if (product.videoCount == 0) 0 else product.videoCount)
        properties.addVariantCount(product.inventory.size)
        freshpaint.viewProduct(properties)
    }

    /**
     * clearFilters and applyFilters take a non-null location, so unlike the other builders they
     * need no UNKNOWN fallback.
     */
    private fun clearFilters(location: FilterLocations) {
        val properties = getProperties()
        properties.addFilterLocation(location)
        freshpaint.clearFilter(properties)
    }

    fun applyFilters(location: FilterLocations) {
        val properties = getProperties()
        properties.addFilterLocation(location)
        freshpaint.applyFilters(properties)
    }

    /**
     * Every event starts here, so each call may roll the session over, and it always refreshes the
     * stored last-event time before the event is sent.
     */
    private fun getProperties(): Properties {
        val properties = Properties()
        properties.putValue("session_id", checkSessionStatus())
        return properties
    }

    /**
     * Built with a plain Properties rather than getProperties, so the session check does not run
     * again from inside itself.
     */
    private fun startSession(sessionId: String) {
        freshpaint.startSession(Properties().putValue("session_id", sessionId))

    }

    /**
     * The timeout is 1800 seconds after the previous event and is compared strictly: with the last
     * event at 10:00:00, a call at 10:30:00 keeps the session and one at 10:30:01 starts a new
     * one. The new id is saved before startSession is sent, and the time is logged on every call,
     * so the window slides forward with activity.
     */
    private fun checkSessionStatus(): UUID {
        val timeout = lastEventTime.plusSeconds(1800)
        if (Instant.now().isAfter(timeout)) {
            sessionId = UUID.randomUUID()
            saveCurrentSessionInfo()
            startSession(sessionId.toString())
        }
        logEventTime()
        return sessionId
    }

    /**
     * Stores whole epoch seconds, so a time restored after a restart can be up to a second earlier
     * than the in-memory value.
     */
    private fun logEventTime() {
        lastEventTime = Instant.now()
        dataStorage.setLong("freshpaintSessionTime", lastEventTime.epochSecond)
    }

    /**
     * Called only when a new session starts; the time key is written separately by logEventTime.
     */
    private fun saveCurrentSessionInfo() {
        dataStorage.setString("freshpaintSessionId", sessionId.toString())
    }

    /**
     * HOME maps to APP_CART; null and any other source give UNKNOWN.
     */
    private fun convertSourceToCheckoutLocation(transitionSource: CSTransitionSource?): CheckoutLocations {
        return when (transitionSource) {
            CSTransitionSource.LIVE_SALE -> CheckoutLocations.LIVE
            CSTransitionSource.LIVE_REPLAY -> CheckoutLocations.REPLAY
            CSTransitionSource.PRODUCT -> CheckoutLocations.PRODUCT_DETAIL
            CSTransitionSource.INSTAGRAM_STORY -> CheckoutLocations.INSTAGRAM_STORIES
            CSTransitionSource.POP_CLIPS -> CheckoutLocations.POP_CLIPS
            CSTransitionSource.CMS_PAGE -> CheckoutLocations.CMS_PAGE
            CSTransitionSource.HOME -> CheckoutLocations.APP_CART
            else -> CheckoutLocations.UNKNOWN
        }
    }

    /**
     * APP_LINK is reported as DEEP_LINK; unlisted sources, null included, fall back to UNKNOWN.
     */
    private fun convertSourceToLiveLocation(transitionSource: CSTransitionSource?): LiveLocation {
        return when (transitionSource) {
            CSTransitionSource.APP_LINK -> LiveLocation.DEEP_LINK
            CSTransitionSource.PUSH -> LiveLocation.PUSH
            CSTransitionSource.CMS_PAGE -> LiveLocation.CMS_PAGE
            CSTransitionSource.BANNER -> LiveLocation.BANNER
            CSTransitionSource.CAROUSEL -> LiveLocation.CAROUSEL
            else -> LiveLocation.UNKNOWN
        }
    }

    /**
     * APP_LINK is reported as DEEP_LINK; null and any source not listed give UNKNOWN.
     */
    private fun convertSourceToCollectionLocation(transitionSource: CSTransitionSource?): CollectionLocations {
        return when (transitionSource) {
            CSTransitionSource.APP_LINK -> CollectionLocations.DEEP_LINK
            CSTransitionSource.PUSH -> CollectionLocations.PUSH
            CSTransitionSource.SHOP -> CollectionLocations.SHOP
            CSTransitionSource.COLLECTION -> CollectionLocations.COLLECTION
            CSTransitionSource.CMS_PAGE -> CollectionLocations.CMS_PAGE
            else -> CollectionLocations.UNKNOWN
        }
    }

    /**
     * Only APP_LINK, PUSH and ORGANIC have their own values; everything else, null included, is
     * UNKNOWN.
     */
    private fun convertSourceToAppOpenLocation(transitionSource: CSTransitionSource?): AppOpenLocation {
        return when (transitionSource) {
            CSTransitionSource.APP_LINK -> AppOpenLocation.DEEPLINK
            CSTransitionSource.PUSH -> AppOpenLocation.PUSH
            CSTransitionSource.ORGANIC -> AppOpenLocation.ORGANIC
            else -> AppOpenLocation.UNKNOWN
        }
    }

    private fun convertSourceToFilterLocation(transitionSource: CSTransitionSource?): FilterLocations {
        return when (transitionSource) {
            CSTransitionSource.CATEGORY -> FilterLocations.CATEGORY
            CSTransitionSource.COLLECTION -> FilterLocations.COLLECTION
            CSTransitionSource.FEED -> FilterLocations.FEED
            CSTransitionSource.SEARCH -> FilterLocations.SEARCH
            else -> FilterLocations.UNKNOWN
        }
    }

    /**
     * Only the four listed strings are matched directly. Every other value defers to the stored
     * card processor type, which may itself yield NONE.
     */
    private fun getPaymentMethodFromSource(paymentSource: String): PaymentMethod {
        return when (paymentSource) {
            "notSet" -> PaymentMethod.NONE
            "KLARNA" -> PaymentMethod.KLARNA
            "PAYPAL" -> PaymentMethod.PAYPAL
            "SEZZLE" -> PaymentMethod.SEZZLE
            else -> getCardProcessorType()
        }
    }

    /**
     * Reads the stored default source on each call, so the result follows any later change in
     * storage.
     */
    private fun getDefaultPaymentMethod(): PaymentMethod {
        return getPaymentMethodFromSource(dataStorage.getString("DEFAULT_SOURCE"))
    }

    /**
     * A missing processor type reads as "notSet" and, like any unlisted value, yields NONE; only
     * "square" and "stripe" are recognised.
     */
    private fun getCardProcessorType(): PaymentMethod {
        return when (dataStorage.getString("cardProcessorType", "notSet")) {
            "square" -> PaymentMethod.SQUARE
            "stripe" -> PaymentMethod.STRIPE
            else -> PaymentMethod.NONE
        }
    }

    /**
     * Builds device, app, locale and account traits when called and sends them under the current
     * userId. Only updateUser calls this, so traits such as notification permission or language
     * are refreshed only when the user id is set.
     */
    private fun setTraits() {
        val traits = Traits()
        traits.putValue("platform", "Android")
        traits.putValue("manufacturer", Build.MANUFACTURER)
        traits.putValue("device_model", Build.MODEL)
        traits.putValue("os_version", Build.VERSION.SDK_INT)
        traits.putValue("app_version", "3.11.1")
        traits.putValue("shop_id", shopName)
        traits.putValue("region", Locale.getDefault().country)
        traits.putValue("language", Locale.getDefault().language)
        // signed_in is the negation of the stored guest-mode flag.
        traits.putValue("signed_in", dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE").not())
        traits.putValue("device_id", dataStorage.getString("fcm-deviceToken"))


        // Reads the system notification permission at the moment identify is sent.
        traits.putValue("notifications enabled", NotificationManagerCompat.from(context).areNotificationsEnabled())

        freshpaint.identify(userId, traits, null)
    }

    /**
     * Shared product fields for viewProduct: the minimum price is sent as price and the maximum as
     * maxPrice, and the thumbnail is optional.
     */
    private fun Properties.addGeneralProductInfo(product: CSProduct) {
        addProductId(product.productID.toProductIdString())
        addName(product.productName)
        addPrice(product.minPrice)
        addMaxPrice(product.maxPrice)
        product.thumbnail?.let { addImageUrl(it) }
    }


    /**
     * All ids follow the pattern prefix-shop-value, e.g. product 42 in shop "demo" becomes
     * "pr-demo-42", so the prefix keeps equal numbers of different entity types apart.
     */
    private fun Int.toUserIdString(): String = "c-$shopName-$this"
    private fun Int.toProductIdString(): String = "pr-$shopName-$this"
    private fun Int.toCartIdString(): String = "crt-$shopName-$this"
    private fun Int.toStreamIdString(): String = "str-$shopName-$this"
    private fun Int.toOrderIdString(): String = "ord-$shopName-$this"
    private fun String.toPopClipIdString(): String = "pop-$shopName-$this"
}
