/*
 * Pairs a media id with its meta identifier, both non-null strings.
 */
package com.solrito.commentsoldkit.entities.popclips

data class PCMediaById(
        val id: String,
        val metaIdentifier: String
)
