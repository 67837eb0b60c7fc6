/*
 * Paging input: an id, an optional file category, a page size and a nullable last-evaluated-key
 * map.
 */
package com.solrito.commentsoldkit.entities.popclips

data class PCMediaByIdFeed(
        val id: String,
        val fileCategory: String? = null,
        val pageSize: Int,
        val lastEvaluatedKey: Map<String, String>?
)
