/*
 * Maps a Gson-parsed cart onto the CSCart interface, deriving the amount due, the address,
 * free-shipping text and local-pickup flags from the serialized fields. getFinalAmount is the base
 * that the Klarna and Sezzle installment getters divide. Free-shipping helpers choose between two
 * windows, the 24-hour one first, and the pickup checks join the enabled flag with either pickup
 * field. Nullable numbers count as zero in arithmetic.
 */
package com.solrito.commentsoldkit.entities

import com.solrito.commentsoldkit.entities.purchaseprotection.PurchaseProtectionFees
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

data class CSLegacyCart(
    @SerializedName("locations")
    val locations: ArrayList<CSLocation>? = arrayListOf(),

    @SerializedName("location_id")
    val locationID: String? = null,

    @SerializedName("is_local")
    val isLocal: Boolean = false,

    @SerializedName("customer_name")
    private val customerName: String? = null,

    @SerializedName("street")
    var street: String?,

    @SerializedName("apt")
    val apartment: String?,

    @SerializedName("city")
    val city: String?,

    @SerializedName("state")
    var state: String?,

    @SerializedName("zip")
    private val zip: String?,

    @SerializedName("country_code")
    private val countryCode: String? = "US",

    @SerializedName("email")
    private val email: String = "",

    @SerializedName("phone_number")
    val phoneNumber: String? = "",

    @SerializedName("ship_charged")
    val shippingCharged: Double? = 0.0,

    @SerializedName("subtotal")
    val subTotal: Double? = 0.0,

    @SerializedName("facebook_id")
    private val facebookID: String?,

    @SerializedName("state_tax")
    private val stateTax: Double = 0.0,

    @SerializedName("municipal_tax")
    private val municipalTax: Double = 0.0,

    @SerializedName("county_tax")
    private val countyTax: Double? = null,

    @SerializedName("tax_total")
    val taxTotal: Double = 0.0,

    @SerializedName("coupon")
    val coupon: String? = null,

    @SerializedName("coupon_discount")
    val couponDiscount: Double = 0.0,

    @SerializedName("products")
    val products: List<CSOrder> = listOf(),

    @SerializedName("deduced_balance")
    private val deducedBalance: Double? = 0.0,

    @SerializedName("free_24shipping_enabled")
    val free24ShippingEnabled: Boolean = false,

    @SerializedName("free_24shipping_expire")
    private val free24ShippingExpireTime: Int? = null,

    @SerializedName("free_24shipping_minimum")
    private val free24ShippingMinimum: Double? = null,

    @SerializedName("free_1shipping_enabled")
    private val free1ShippingEnabled: Boolean = false,

    @SerializedName("free_1shipping_expire")
    private val free1ShippingExpireTime: Int? = null,

    @SerializedName("prompt_for_email")
    private val promptForEmail: Boolean = false,

    @SerializedName("local_pickup_enabled")
    val isLocalPickupEnabled: Boolean = false,

    @SerializedName("local_pickup")
    private val localPickup: Boolean = false,

    @SerializedName("checkout_message")
    val checkoutMessage: String? = null,

    @SerializedName("purchase_protection_fees")
    val purchaseProtectionFees: List<PurchaseProtectionFees>?,
) : CSCart {

    override fun getFinalAmount(): Double
        {
            // Nulls count as zero; e.g. subtotal 50, tax 4, shipping 6, coupon 10 and balance 5
            // give 45 before protection fees.
            var total = (subTotal ?: 0.0) + taxTotal + (shippingCharged ?: 0.0) - couponDiscount - (deducedBalance
                ?: 0.0)

            purchaseProtectionFees?.forEach {
                total += it.price
            }

            // A coupon or balance larger than the charges yields 0.0 instead of a negative total.
            return if (total < 0) 0.0 else total
        }

    override fun getAddress(): CSAddress?
        {
            // Only null is tested here, so blank strings still build an address, unlike
            // isAddressSet, which also rejects blanks.
            return if (street != null && city != null && state != null && zip != null) {
                // street and state are var, so the compiler cannot smart-cast them after the null
                // check and !! is required.
                CSAddress(street!!, city!!, getCountryCode(), state!!, zip!!, apartment, phoneNumber)
            } else {
                null
            }
        }

    override fun getKlarnaPaymentAmount(): Double
        {
            // finalAmount is getFinalAmount read through Kotlin property syntax; a total of 100.0
            // gives 25.0 per installment.
            return finalAmount / 4
        }

    override fun getSezzleOneTimePayment(): Double
        {
            // Uses the same quarter split as the Klarna amount.
            return finalAmount / 4
        }

    override fun getCountryCode(): String {
        return countryCode ?: "US"
    }

    override fun getCustomerName(): String {
        return customerName.orEmpty()
    }

    override fun getEmail(): String {
        return email
    }

    override fun getZip(): String? {
        return zip
    }

    override fun getDeducedBalance(): Double? {
        return deducedBalance
    }

    // The expire time is an epoch timestamp in seconds
    fun getFreeShippingWindowMessage(): String {
        // The block runs only while a window is active; the Int expiry in epoch seconds is
        // compared with the current time in seconds.
        getFreeShippingExpireTime()?.run {
            val time =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            // toHours truncates, so 5400 seconds left gives 1 and falls through to "hour", while
            // 7300 gives "2 hours"; an already passed expiry also yields "hour".
            val expiresIn = TimeUnit.SECONDS.toHours(this - time)
            return if (expiresIn > 1) {
                "$expiresIn hours"
            } else "hour"
        }

        // Reached only when neither window has both its flag and an expiry time.
        return "24 hours"
    }

    fun getIsLocal(): Boolean {
        return isLocal
    }

    fun getFreeShippingExpireTime(): Int? {
        return when {
            // When both windows are enabled with times, the 24-hour expiry wins.
            free24ShippingEnabled && free24ShippingExpireTime != null ->
                free24ShippingExpireTime
            free1ShippingEnabled && free1ShippingExpireTime != null ->
                free1ShippingExpireTime
            else -> null
        }
    }

    fun isFreeShippingEnabled(): Boolean {
        // True exactly when getFreeShippingExpireTime returns non-null.
        return free24ShippingEnabled && free24ShippingExpireTime != null
                || free1ShippingEnabled && free1ShippingExpireTime != null
    }

    val isAddressSet: Boolean get() {
        // Rejects blank as well as null parts, which is stricter than getAddress.
        return !street.isNullOrBlank()
                && !city.isNullOrBlank()
                && !state.isNullOrBlank()
                && !zip.isNullOrBlank()
    }

    val addressString: String get() {
        // A non-null apartment follows the street on the first line, e.g. "1 Main St 4B\nTown, TX
        // 75001"; null parts are interpolated as the text "null".
        return apartment?.run {
            "$street $this\n$city, $state $zip"
        } ?: "$street\n$city, $state $zip"
    }

    private fun localPickupFinal(): Boolean {
        // Either the is_local flag or the local_pickup flag counts as pickup.
        return isLocal || localPickup
    }

    val isLocalPickupPreauth: Boolean get() {
        // Pickup must also be enabled for the cart, so a pickup flag alone is not enough.
        return isLocalPickupEnabled && localPickupFinal()
    }

    fun getSafeShippingCharged(): Double {
        return shippingCharged ?: 0.0
    }

    // Computes the same condition as isLocalPickupPreauth.
    override fun isLocalPickupSelectedByUser(): Boolean
        = this.isLocalPickupEnabled && localPickupFinal()

    // Looks only at the product list; totals and other fields do not affect the result.
    override fun isCartEmpty(): Boolean
        = products.isEmpty()
}
