/*
 * Callback objects for the pre-authorization's requests, each calling back into WaitlistViewModel.
 * Loading runs as a chain: the cart's answer calls getWaitlist, whose answer picks the order and
 * calls listCards. That answer goes to processCardList, with the order and cart carried along.
 * Every error, and every status not marked successful, ends in requestFailed with its message.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.entities.CSAddress
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSWaitlistOrder

// The answers of the pre-authorization's API calls, handed to the view model

internal fun loadAddressCallback(vm: WaitlistViewModel) = object : CSCallback<CSAddress> {
    override fun onSuccess(obj: CSAddress?) {
        // A null address is stored as null.
        vm.setState { copy(addressReceived = obj) }
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}

// The cart says where the product goes (address or pickup), then the waitlist gives the product
internal fun refreshDataCallback(vm: WaitlistViewModel, waitlistID: Int) = object : CSCallback<CSLegacyCart> {
    override fun onSuccess(obj: CSLegacyCart?) {
        vm.getWaitlist(waitlistID, obj)
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}

internal fun getWaitlistCallback(waitlistID: Int, vm: WaitlistViewModel, cart: CSLegacyCart?) = object : CSCallback<List<CSWaitlistOrder>> {
    override fun onSuccess(obj: List<CSWaitlistOrder>?) {
        // Only the entry whose waitlistID matches counts, and with duplicates the first one wins.
        // A null or empty list, or no match, fails with the waitlist_product_not_found text.
        val order = obj?.firstOrNull { it.waitlistID == waitlistID }
        if (order == null) {
            vm.requestFailed(vm.getStringForResource(R.string.waitlist_product_not_found))
        } else {
            vm.listCards(order, cart)
        }
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}

internal fun listCardsCallback(vm: WaitlistViewModel, order: CSWaitlistOrder?, cart: CSLegacyCart?) = object : CSCallback<List<CSCard>> {
    override fun onSuccess(obj: List<CSCard>?) {
        // A null card list is passed on as empty, not as a failure.
        vm.processCardList(obj.orEmpty(), order, cart)
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}

internal fun removeProductCallback(vm: WaitlistViewModel) = object : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        // A missing status fails with a null message.
        if (obj?.isSuccessful == true) vm.productRemovedFromWaitlist() else vm.requestFailed(obj?.message)
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}

// A coupon the shop refuses is dropped: an empty code clears the one kept
internal fun validatePreAuthCouponCallback(vm: WaitlistViewModel, couponCode: String) = object : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        if (obj?.isSuccessful == true) {
            vm.validatedPreAuthCoupon(couponCode)
        } else {
            // The kept coupon is cleared before the failure is reported.
            vm.validatedPreAuthCoupon("")
            vm.requestFailed(obj?.message)
        }
    }

    override fun onError(t: Throwable?) {
        vm.validatedPreAuthCoupon("")
        vm.requestFailed(t?.message)
    }
}

internal fun finishPreAuthCallback(vm: WaitlistViewModel) = object : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        if (obj?.isSuccessful == true) vm.preAuthSucceeded() else vm.requestFailed(obj?.message)
    }

    override fun onError(t: Throwable?) {
        vm.requestFailed(t?.message)
    }
}
