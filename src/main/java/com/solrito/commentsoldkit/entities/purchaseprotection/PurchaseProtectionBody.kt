/*
 * Carries an id and an enabled flag as a plain value pair.
 */
package com.solrito.commentsoldkit.entities.purchaseprotection

data class PurchaseProtectionBody (
    val id: String,
    val enabled: Boolean
)
