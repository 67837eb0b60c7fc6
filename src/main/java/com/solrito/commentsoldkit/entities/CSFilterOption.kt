/*
 * Holds a filter's key, label and choice values, each defaulting to empty.
 */
package com.solrito.commentsoldkit.entities

data class CSFilterOption(
    val key: String = "",
    val label: String = "",
    val values: List<String> = emptyList()
)
