package com.solrito.commentsoldkit.entities

import java.io.Serializable

// Where a shop menu entry leads: a category or a collection (by numeric id or slug)
sealed class CSMenuDestination : Serializable {
    data class Category(val id: String) : CSMenuDestination()
    data class Collection(val id: String) : CSMenuDestination()
}
