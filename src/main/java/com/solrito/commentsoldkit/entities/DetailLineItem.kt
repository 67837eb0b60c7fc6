/*
 * Pairs a label with a numeric value and its display text.
 */
package com.solrito.commentsoldkit.entities

import java.io.Serializable

data class DetailLineItem (
    val label: String,
    val value: Double,
    val formatted: String
) : Serializable
