/*
 * Pairs a list of PCMedia items with an optional string-keyed map named lastEvaluatedKey.
 */
package com.solrito.commentsoldkit.entities.popclips

data class PCMediaList(
    val items: List<PCMedia>,
    val lastEvaluatedKey: Map<String, String>?
)
