package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.utils.Event

// The payment screen: the shopper's cards, the chosen payment source and the cart it pays for
data class CardChangeState(
    val paymentSource: String? = null,
    val cards: List<CSCard> = emptyList(),
    val cart: CSLegacyCart? = null,
    val isLoading: Boolean = false,
    val error: Event<String>? = null,
    val isSaved: Event<Boolean>? = null,
) : State
