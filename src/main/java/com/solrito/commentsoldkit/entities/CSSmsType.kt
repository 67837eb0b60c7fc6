package com.solrito.commentsoldkit.entities

import androidx.annotation.StringRes
import com.solrito.commentsoldkit.R

// The text-message subscription states: a pending one waits for the shopper's confirming reply
enum class CSSmsType(val value: String, val hasOptInSMS: Boolean, @get:StringRes val smsMessage: Int) {
    SUBSCRIBED("subscribed", true, R.string.sms_opt_in_subscribed),
    PENDING("pending", true, R.string.sms_opt_in_pending),
    NOT_SUBSCRIBED("unsubscribed", false, R.string.sms_opt_in_offer)
}
