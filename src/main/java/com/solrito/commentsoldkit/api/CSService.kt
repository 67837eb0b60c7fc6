/*
 * Declares the shop's REST API for Retrofit, which builds an implementation whose methods each
 * return an unstarted Call that the caller executes or enqueues. Most paths are relative, so they
 * resolve against the Retrofit base URL; AuthenticationInterceptor can then move them to the
 * currently saved server and add the shop and bearer headers. Methods taking @Url are given a
 * whole URL, and the interceptor rewrites it only when it starts with the server saved at startup.
 * Several endpoints are declared more than once, differing only in query key or response type.
 */
package com.solrito.commentsoldkit.api

import com.solrito.commentsoldkit.entities.CSAddress
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.entities.CSCollectionInfo
import com.solrito.commentsoldkit.entities.CSFilterOptionsList
import com.solrito.commentsoldkit.entities.CSLiveReplay
import com.solrito.commentsoldkit.entities.CSLiveSaleStream
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSSearchResult
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSBalance
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSEmail
import com.solrito.commentsoldkit.entities.CSKlarnaToken
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSLocation
import com.solrito.commentsoldkit.entities.CSPayPalToken
import com.solrito.commentsoldkit.entities.CSPostCoupon
import com.solrito.commentsoldkit.entities.CSPostDefault
import com.solrito.commentsoldkit.entities.CSPostKlarnaComplete
import com.solrito.commentsoldkit.entities.CSPostShippingComplete
import com.solrito.commentsoldkit.entities.CSPostStripeCard
import com.solrito.commentsoldkit.entities.CSProfile
import com.solrito.commentsoldkit.entities.CSPostProfile
import com.solrito.commentsoldkit.entities.CSSecondaryOfferResponse
import com.solrito.commentsoldkit.entities.CSSezzleApprovalLink
import com.solrito.commentsoldkit.entities.CSShippingResponse
import com.solrito.commentsoldkit.entities.CSStatusJWT
import com.solrito.commentsoldkit.entities.purchaseprotection.PurchaseProtectionBody
import com.solrito.commentsoldkit.entities.CSCartCount
import com.solrito.commentsoldkit.entities.CSCustomerOrders
import com.solrito.commentsoldkit.entities.CustomerOrderDetail
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.entities.popclips.PCMediaById
import com.solrito.commentsoldkit.entities.popclips.PCMediaByIdFeed
import com.solrito.commentsoldkit.entities.popclips.PCMediaList
import com.solrito.commentsoldkit.entities.CSLiveReplayEventResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.PUT
import retrofit2.http.Url
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSPostCouponValidate
import com.solrito.commentsoldkit.entities.CSPostWaitlistPreAuth
import com.solrito.commentsoldkit.entities.CSWaitlistOrder

// The shop's REST API
interface CSService {

    /**
     * Relative path, so it reaches whichever server the interceptor picks for this request.
     */
    @GET("app/config")
    fun getAppConfig(): Call<CSAppConfig>

    /**
     * No path on the annotation: the caller passes the full endpoint, and the map is serialized as
     * the JSON body.
     */
    @POST
    fun sendDataLakeEvent(@Url url: String, @Body body: HashMap<String, Any>): Call<Unit>

    // Feed, shop menu and filter: the catalog's products (newest first, a page after lastPostId), categories,
    // collections and filter options, the shopper's favorites, the live replays and the live stream
    @GET("products")
    fun getFeedProducts(@QueryMap params: Map<String, String>, @Query("last_post_id") lastPostId: Int? = null): Call<CSSearchResult>

    /**
     * Retrofit leaves a null query value off the URL, so a null lastPostId asks for the first
     * page; a key present in both params and a named query is sent twice.
     */
    @GET("products")
    fun getProductsCategoryIDs(
        @Query("category_id") queryCategoryID: String,
        @QueryMap params: Map<String, String>,
        @Query("last_post_id") lastPostId: Int? = null
    ): Call<CSSearchResult>

    /**
     * Sends a numeric collection id under collection_id, while getProductsCollectionSlug uses the
     * collection key instead.
     */
    @GET("products")
    fun getProductsCollectionId(
        @Query("collection_id") queryCollectionID: String,
        @QueryMap params: Map<String, String>,
        @Query("last_post_id") lastPostId: Int? = null
    ): Call<CSSearchResult>

    @GET("products")
    fun getProductsCollectionSlug(
        @Query("collection") queryCollection: String,
        @QueryMap params: Map<String, String>,
        @Query("last_post_id") lastPostId: Int? = null
    ): Call<CSSearchResult>

    /**
     * Takes no last_post_id, so this query cannot ask for a page after a given post.
     */
    @GET("products")
    fun getProductsSearch(@Query("search") searchTerm: String, @QueryMap params: Map<String, String>): Call<CSSearchResult>

    @GET("categories")
    fun getCategories(): Call<List<CSCategory>>

    @GET("categories/{categoryID}")
    fun getCategory(@Path("categoryID") categoryID: String): Call<CSCategory>

    /**
     * The id or slug is URL-encoded into the path by Retrofit.
     */
    @GET("collections/{idOrSlug}")
    fun getCollectionInfo(@Path("idOrSlug") idOrSlug: String): Call<CSCollectionInfo>

    /**
     * Same endpoint as the next two, told apart only by the query key; this key matches the one
     * getProductsCollectionSlug sends.
     */
    @GET("filters")
    fun getFilterOptionsCollection(@Query("collection") collectionId: String): Call<CSFilterOptionsList>

    @GET("filters")
    fun getFilterOptionsCategory(@Query("category_id") categoryId: String): Call<CSFilterOptionsList>

    @GET("filters")
    fun getFilterOptionsSearch(@Query("search") searchTerm: String): Call<CSFilterOptionsList>

    // Checkout: the bag, its payment and shipping
    @GET("profile")
    fun getUserProfile(): Call<CSProfile>

    @POST("checkout/email")
    fun validateEmailExists(@Body email: CSEmail): Call<CSStatus>

    /**
     * Declared as a property, so every read of balance builds a new Call, and a Retrofit Call can
     * be executed only once.
     */
    @get:GET("profile/balance")
    val balance: Call<CSBalance>

    /**
     * The Boolean goes into the query as "true" or "false".
     */
    @GET("cart")
    fun getCart(@Query("refresh") refresh: Boolean): Call<CSDropShipCart>

    /**
     * A null locationId drops location_id from the query.
     */
    @GET("cart/legacy")
    fun getLegacyCart(@Query("location_id") locationId: String?): Call<CSLegacyCart>

    @DELETE("cart/items/{cartId}")
    fun deleteItemFromCart(@Path("cartId") cartId: String): Call<CSStatus>

    /**
     * Adds a coupon and removeCoupon takes it off again through the same path, differing only in
     * the HTTP verb, as the balance pair below does.
     */
    @POST("cart/coupon")
    fun addCoupon(@Body coupon: CSPostCoupon): Call<CSStatus>

    @DELETE("cart/coupon")
    fun removeCoupon(): Call<CSStatus>

    @POST("cart/balance")
    fun postBalanceToCart(): Call<CSStatus>

    @DELETE("cart/balance")
    fun clearBalanceFromCart(): Call<CSStatus>

    /**
     * Unlike the other cart edits, this answers with the whole updated cart rather than a status.
     */
    @POST("cart/purchase-protection")
    fun setPurchaseProtection(@Body body: PurchaseProtectionBody): Call<CSDropShipCart>

    @PUT("cart/address")
    fun updateAddress(@Body address: CSAddress): Call<CSStatus>

    @PUT("cart/local-pickup")
    fun updateLocalPickup(@Body location: CSLocation): Call<CSStatus>

    /**
     * Options are asked per shipment, by its numeric id.
     */
    @GET("cart/shipments/{shipmentId}/shipping-options")
    fun getShippingOptions(@Path("shipmentId") shipmentId: Int): Call<CSShippingResponse>

    @PUT("cart/shipping-option")
    fun updateShippingOption(@Body body: CSPostShippingComplete): Call<CSStatus>

    /**
     * A new Call on each read, as with balance; both fields of the response are null when no offer
     * exists.
     */
    @get:GET("checkout/secondary-offers")
    val secondaryOffers: Call<CSSecondaryOfferResponse>

    @GET("payments/stripe/cards")
    fun stripeListCards(): Call<List<CSCard>>

    @GET("payments/square/cards")
    fun squareListCards(): Call<List<CSCard>>

    /**
     * The body carries only the card token here, and its optional fields stay null.
     */
    @POST("payments/stripe/cards")
    fun stripeAddCard(@Body card: CSPostStripeCard): Call<CSCard>

    @DELETE("payments/stripe/cards/{id}")
    fun stripeDeleteCard(@Path("id") cardId: String): Call<CSStatus>

    @DELETE("payments/square/cards/{id}")
    fun squareDeleteCard(@Path("id") cardId: String): Call<CSStatus>

    /**
     * CSPostDefault has no fields, so Gson writes the body as an empty JSON object.
     */
    @POST("payments/stripe/cards/{id}/default")
    fun stripeDefaultSource(@Path("id") cardId: String, @Body body: CSPostDefault): Call<CSStatus>

    @POST("payments/square/cards/{id}/default")
    fun squareDefaultSource(@Path("id") cardId: String, @Body body: CSPostDefault): Call<CSStatus>

    /**
     * The default null token makes Retrofit skip the X-Riskified-Token header.
     */
    @POST("payments/stripe/checkout")
    fun stripeCheckout(@Body card: CSPostStripeCard, @Header("X-Riskified-Token") riskifiedToken: String? = null): Call<CSCheckoutCompletedSummary>

    /**
     * Same call shape as stripeCheckout but without a default, so callers must pass the token or
     * null.
     */
    @POST("payments/square/checkout")
    fun squareCheckout(@Body card: CSPostStripeCard, @Header("X-Riskified-Token") riskifiedToken: String?): Call<CSCheckoutCompletedSummary>

    @get:GET("payments/paypal/token")
    val payPalToken: Call<CSPayPalToken>

    /**
     * The PayPal nonce travels in the token field of a CSPostStripeCard.
     */
    @POST("payments/paypal/checkout")
    fun payPalCheckout(@Body nonce: CSPostStripeCard, @Header("X-Riskified-Token") riskifiedToken: String?): Call<CSCheckoutCompletedSummary>

    /**
     * The amount is written into the query with Double's string form, such as 12.5 as "12.5".
     */
    @GET("payments/klarna/intent")
    fun getKlarnaPaymentIntent(@Query("amount") amount: Double): Call<CSKlarnaToken>

    @POST("payments/klarna/complete")
    fun completeKlarnaPayment(@Body body: CSPostKlarnaComplete): Call<CSCheckoutCompletedSummary>

    @GET("payments/sezzle/approval")
    fun getSezzleApprovalLink(@Query("amount") amount: Double): Call<CSSezzleApprovalLink>

    /**
     * A POST without a body: the reference and the optional notes go in the query, and null notes
     * are left off.
     */
    @POST("payments/sezzle/complete")
    fun getSezzlePaymentComplete(@Query("reference") reference: String, @Query("order_notes") orderNotes: String?): Call<CSCheckoutCompletedSummary>

    /**
     * Sends the device token as a query parameter; the answer is a CSStatusJWT.
     */
    @DELETE("guest/token")
    fun deleteGuestToken(@Query("device_token") deviceToken: String): Call<CSStatusJWT>

    // Product page and PopClips
    @GET("products/{id}")
    fun getProductId(@Path("id") productID: String): Call<List<CSProduct>>

    /**
     * Like getProductId, this returns a list, even though a single slug is asked for.
     */
    @GET("products/slug/{slug}")
    fun getProductSlug(@Path("slug") slug: String): Call<List<CSProduct>>

    /**
     * All ids go in one query value that the caller builds.
     */
    @GET("products/by_ids")
    fun getProductsByIds(@Query("ids") productIDs: String): Call<CSSearchResult>

    @GET("cart/count")
    fun getCartCount(): Call<CSCartCount>

    @POST("cart")
    fun addItemToCart(@Body item: CSPostItem): Call<CSStatus>

    @POST("favorites")
    fun addFavoriteProduct(@Body favorite: CSPostFavorites): Call<CSStatus>

    @DELETE("favorites/{productId}")
    fun removeFavoriteProduct(@Path("productId") productID: String): Call<CSStatus>

    /**
     * A null lastId leaves last_id off the query.
     */
    @GET("live/replays")
    fun getLiveReplays(@Query("last_id") lastId: Int?): Call<List<CSLiveReplay>>

    /**
     * Full URL from the caller; unless it starts with the startup server, the interceptor adds
     * headers but leaves the host unchanged.
     */
    @POST
    fun getPopclipById(@Url url: String, @Body body: PCMediaById): Call<PCMedia>

    @POST
    fun getPopclips(@Url url: String, @Body body: PCMediaByIdFeed): Call<PCMediaList>

    // Live sale and replay
    @get:GET("live/stream")
    val liveSaleStream: Call<CSLiveSaleStream>

    /**
     * Retrofit throws when a path value is null, so a null id fails as the call is invoked, before
     * any request is sent.
     */
    @GET("live/replays/{id}")
    fun getLiveReplay(@Path("id") liveReplayId: Int?): Call<CSLiveReplay>

    /**
     * Pages through a replay's comments and reactions; hasMore in the result tells whether more
     * remain.
     */
    @GET("live/replays/{id}/events")
    fun getLiveReplayEvents(@Path("id") liveReplayId: Int?, @Query("seconds") seconds: Long): Call<CSLiveReplayEventResult>

    // Waitlist tab and waitlist pre-authorization
    @GET("waitlist")
    fun getWaitlistProducts(): Call<List<CSFeedProduct>>

    /**
     * Same endpoint as getWaitlistProducts, with the response parsed as waitlist orders instead of
     * feed products.
     */
    @GET("waitlist")
    fun getWaitlist(): Call<List<CSWaitlistOrder>>

    /**
     * The id is passed as a string, although CSFeedProduct holds waitlistID as an Int.
     */
    @DELETE("waitlist/{waitlistId}")
    fun removeItemFromWaitlist(@Path("waitlistId") waitlistID: String): Call<CSStatus>

    @POST("waitlist/coupon")
    fun validatePreauthCoupon(@Body coupon: CSPostCouponValidate): Call<CSStatus>

    @POST("waitlist/preauth")
    fun waitlistPreAuth(@Body preAuth: CSPostWaitlistPreAuth): Call<CSStatus>

    /**
     * Reads the cart address that updateAddress writes with PUT on the same path.
     */
    @GET("cart/address")
    fun getAddress(): Call<CSAddress>

    // Order history: the shopper's past orders and one order's details
    @GET("orders")
    fun getOrders(): Call<List<CSCustomerOrders>>

    @GET("orders/{id}")
    fun getOrderDetail(@Path("id") orderId: Int): Call<CustomerOrderDetail>

    // Profile
    @POST("login")
    fun signIn(@Body credentials: HashMap<String, String>): Call<CSStatusJWT>

    @PUT("profile")
    fun updateUserProfile(@Body profile: CSPostProfile): Call<CSStatus>

    /**
     * The map is serialized as a flat JSON object of boolean flags.
     */
    @PUT("profile/opt-in")
    fun updateOptIn(@Body optIn: HashMap<String, Boolean>): Call<CSStatus>

    @PUT("profile/password")
    fun updatePassword(@Body passwords: HashMap<String, String>): Call<CSStatus>

    @DELETE("profile")
    fun deleteUserProfile(): Call<CSStatus>
}
