/*
 * Plain value holding an id, file category and meta identifier as strings.
 */
package com.solrito.commentsoldkit.entities.popclips

data class PCKey(
        val id: String,
        val fileCategory: String,
        val metaIdentifier: String
)
