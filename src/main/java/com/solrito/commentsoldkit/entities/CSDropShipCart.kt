/*
 * Holds a drop-ship cart that Gson reads from snake_case JSON keys, and answers the CSCart queries
 * from it. Amounts come from CSLineItem values. Customer details come from the contact information
 * and the first saved address, with fallbacks when those are missing.
 */
package com.solrito.commentsoldkit.entities

import com.solrito.commentsoldkit.entities.purchaseprotection.PurchaseProtectionFees
import com.google.gson.annotations.SerializedName

data class CSDropShipCart(
    val coupon: CSCoupon?,
    val customer: CSCustomer,
    @SerializedName("earliest_order_expiration")
    val earliestOrderExpiration: Int?,
    @SerializedName("is_local_pickup_selected")
    val isLocalPickupSelected: Boolean,
    val shipments: List<CSShipment>,
    @SerializedName("shipping_total")
    val shippingTotal: CSLineItem,
    @SerializedName("store_credit_applied")
    val storeCreditApplied: CSLineItem?,
    val subtotal: CSLineItem,
    val tax: CSLineItem,
    val total: CSLineItem,
    @SerializedName("included_gifts")
    private val gwpItems: List<CSGiftWithPurchaseItem>?,
    @SerializedName("checkout_message")
    val checkoutMessage: String? = null,
    @SerializedName("purchase_protection_fees")
    val purchaseProtectionFees: List<PurchaseProtectionFees>?
) : CSCart {

    override fun isCartEmpty(): Boolean {
        return shipments.isEmpty()
    }

    override fun isLocalPickupSelectedByUser(): Boolean {
        return isLocalPickupSelected
    }

    override fun getFinalAmount(): Double {
        return total.amount
    }

    override fun getEmail(): String {
        return customer.contactInformation.email ?: ""
    }

    override fun getCountryCode(): String {
        // With no saved address, or one without a country code, the country falls back to "US".
        return customer.addresses.firstOrNull()?.countryCode ?: "US"
    }

    override fun getCustomerName(): String {
        return customer.contactInformation.name ?: ""
    }

    override fun getAddress(): CSAddress? {
        return customer.addresses.firstOrNull()
    }

    override fun getZip(): String? {
        return customer.addresses.firstOrNull()?.zip
    }

    /**
     * Null when no store credit was applied.
     */
    override fun getDeducedBalance(): Double? {
        return storeCreditApplied?.amount
    }

    /**
     * Each of four installments is a quarter of the total: a total of 100.0 gives 25.0. The Sezzle
     * method below uses the same split.
     */
    override fun getKlarnaPaymentAmount(): Double {
        return getFinalAmount() / 4.0
    }

    override fun getSezzleOneTimePayment(): Double {
        return getFinalAmount() / 4.0
    }

    /**
     * Only the first included gift is exposed. A missing or empty gift list gives null.
     */
    val giftWithPurchaseItem: CSGiftWithPurchaseItem? get() {
        return gwpItems?.firstOrNull()
    }

}
