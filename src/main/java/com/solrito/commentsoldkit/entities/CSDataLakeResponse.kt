/*
 * Holds the status of a data lake response; internal keeps it module-only.
 */
package com.solrito.commentsoldkit.entities

internal data class CSDataLakeResponse(
    val status: String
)
