package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.entities.CSCard
import java.io.Serializable

// What the modify-payment dialog offers for one payment method; it travels in the dialog's arguments
interface ModifyPaymentDialogCallback : Serializable {
    val title: String

    fun onRemove(viewModel: CardChangeViewModel)
}

// Removes a saved card, found again by its id in the payment screen's cards
internal class RemoveCardCallback(private val cardID: String, override val title: String) : ModifyPaymentDialogCallback {
    constructor(card: CSCard) : this(card.cardID, card.formattedCard ?: card.cardID)

    override fun onRemove(viewModel: CardChangeViewModel) {
        viewModel.currentState.cards.firstOrNull { it.cardID == cardID }?.let { viewModel.deleteCard(it) }
    }
}
