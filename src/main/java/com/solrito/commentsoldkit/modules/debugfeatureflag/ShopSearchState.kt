/*
 * Holds the shop list, the current search text and the chosen shop; a null query or selection
 * means none yet.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import com.solrito.commentsoldkit.modules.base.State

internal data class ShopSearchState(
    val shopList: List<CSShopItem> = emptyList(),
    val searchQuery: String? = null,
    val selectedShopItem: CSShopItem? = null
) : State
