/*
 * Builds data-lake events in a HashMap the caller owns. Each add function writes one key and
 * replaces any value already stored there. The view functions hand the finished map to
 * DataLakeService.sendAnalyticsData unchanged.
 */
package com.solrito.commentsoldkit.modules.events

// The data-lake side of the Properties.addX helpers: each puts one value into an event's context map,
// under the same key the Freshpaint event uses

fun addProductLocation(location: ProductLocations, map: HashMap<String, Any>) {
    // addProductLocation, addLocation and addCheckoutLocation all write "location", so whichever
    // runs last decides its value.
    map["location"] = location.location
}

fun addLocation(location: LocationValues, map: HashMap<String, Any>) {
    map["location"] = location.location
}

fun addCheckoutLocation(location: CheckoutLocations, map: HashMap<String, Any>, replayId: Int?) {
    map["location"] = location.location
    // replay_id is written only when one is given, so a null leaves any earlier replay_id in the
    // map.
    replayId?.let { map["replay_id"] = it }
}

fun addPosition(position: Int, map: HashMap<String, Any>) {
    map["position"] = position
}

fun addImageCount(count: Int, map: HashMap<String, Any>) {
    map["image_count"] = count
}

fun addVideoCount(count: Int, map: HashMap<String, Any>) {
    map["video_count"] = count
}

fun addVariantCount(count: Int, map: HashMap<String, Any>) {
    map["variant_count"] = count
}

fun addDuration(duration: Float, map: HashMap<String, Any>) {
    map["duration"] = duration
}

fun addPopClipId(id: String, map: HashMap<String, Any>) {
    map["clip_id"] = id
}

fun addPopClipProductIds(ids: List<String>, map: HashMap<String, Any>) {
    map["products"] = ids
}

fun addPaymentProcessor(paymentMethod: PaymentMethod, map: HashMap<String, Any>) {
    // The PaymentMethod's payment string is stored under the payment_method key.
    map["payment_method"] = paymentMethod.payment
}

fun addHasGiftWithPurchase(hasGWP: Boolean, map: HashMap<String, Any>) {
    map["gift_with_purchase"] = hasGWP
}

fun addProductId(id: String, map: HashMap<String, Any>) {
    map["product_id"] = id
}

fun addName(name: String, map: HashMap<String, Any>) {
    map["name"] = name
}

fun addPrice(price: Double, map: HashMap<String, Any>) {
    map["price"] = price
}

fun addMaxPrice(price: Double, map: HashMap<String, Any>) {
    map["max_price"] = price
}

fun addImageUrl(url: String, map: HashMap<String, Any>) {
    map["image_url"] = url
}

// The data-lake view events: each sends its event to the data lake's ingest endpoint with the session id

fun viewProduct(service: DataLakeService, map: HashMap<String, Any>) {
    // viewProduct, viewPopClip and viewCheckout have the same body, so which event is sent depends
    // only on what the map holds. They differ from the Freshpaint extensions of the same names by
    // their parameters.
    service.sendAnalyticsData(map)
}

fun viewPopClip(service: DataLakeService, map: HashMap<String, Any>) {
    service.sendAnalyticsData(map)
}

fun viewCheckout(service: DataLakeService, map: HashMap<String, Any>) {
    service.sendAnalyticsData(map)
}
