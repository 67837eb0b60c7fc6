package com.solrito.commentsoldkit.modules.favorite

// The products the shopper has favorited in this session, so that every screen shows the same star
class FavoritesStore private constructor() {

    private val productIDs = mutableSetOf<Int>()

    fun isProductFavorited(productID: Int): Boolean = synchronized(productIDs) { productID in productIDs }

    fun add(productID: Int) {
        synchronized(productIDs) { productIDs.add(productID) }
    }

    fun remove(productID: Int) {
        synchronized(productIDs) { productIDs.remove(productID) }
    }

    companion object {
        private val instance = FavoritesStore()

        @JvmStatic
        fun getInstance(): FavoritesStore = instance
    }
}
