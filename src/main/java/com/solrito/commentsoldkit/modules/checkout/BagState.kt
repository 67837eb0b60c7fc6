/*
 * Holds everything the bag screen renders as one immutable value, changed only by copying through
 * the extension transitions beside it. loading and isPurchaseInProcess mark work in flight. The
 * Event fields carry one-off results such as errors, approval links, tokens and requests to show
 * the sign-in sheet.
 */
package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.entities.CSBalance
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCart
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSPostProfile
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProfile
import com.solrito.commentsoldkit.entities.CSSecondaryOfferResponse
import com.solrito.commentsoldkit.entities.CSSezzleApprovalLink
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.utils.Event

// The bag: the cart, how it will be paid, and what the purchase has come to
data class BagState(
    val cart: CSCart? = null,
    val card: CSCard? = null,
    val defaultPaymentSource: String? = null,
    val orderNotes: String? = null,
    val currentUser: CSProfile? = null,
    val contactInfo: CSPostProfile? = null,
    val storeCreditBalance: CSBalance? = null,
    val loading: Boolean = false,
    val isPurchaseInProcess: Boolean = false,
    val error: Event<String>? = null,
    val message: Event<String>? = null,
    val emailExists: Event<Boolean>? = null,
    val contactInfoSaved: Event<Boolean>? = null,
    val couponUpdated: Event<Boolean>? = null,
    val deliveryGuaranteeSelected: Boolean? = null,
    val secondaryOfferAdded: Boolean? = null,
    val secondaryOfferVariant: CSVariant? = null,
    val gwpVariant: CSVariant? = null,
    val sezzleApprovalLink: Event<CSSezzleApprovalLink>? = null,
    val klarnaToken: Event<String>? = null,
    val startPaypalWindow: Event<Boolean>? = null,
    val secondaryOfferResponse: Event<CSSecondaryOfferResponse>? = null,
    val completedSummary: CSCheckoutCompletedSummary? = null,
    val shouldShowSignInSheet: Event<Boolean>? = null,
    val sentBuyRequest: Event<Pair<Boolean, CSVariant?>>? = null,
    val gwpProduct: Event<CSProduct>? = null,
) : State {

    /**
     * Either flag counts; for example, loading false while isPurchaseInProcess is true still reads
     * as loading.
     */
    fun isLoading(): Boolean = loading || isPurchaseInProcess

    /**
     * Null means never chosen, which is distinct from false.
     */
    fun isDeliveryGuaranteeSelected(): Boolean? = deliveryGuaranteeSelected

    /**
     * Null before any offer is added, and null again after checkoutSucceededState.
     */
    fun isSecondaryOfferAdded(): Boolean? = secondaryOfferAdded
}
