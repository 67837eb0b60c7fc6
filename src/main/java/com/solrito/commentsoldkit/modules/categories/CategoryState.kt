package com.solrito.commentsoldkit.modules.categories

import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSSubcategory
import com.solrito.commentsoldkit.modules.base.State

data class CategoryState(
    val isLoading: Boolean = false,
    val navigationDestination: CSNavigationDestination? = null,
    val categoryStack: List<CSCategory> = emptyList(),
    val category: CSCategory? = null,
    val products: List<CSFeedProduct>? = null,
    val categories: List<CSSubcategory>? = emptyList(),
    val categoryProductsLoading: Boolean = false,
    val collectionID: String = "",
    val collectionTitle: String? = null,
    // the products are the list so far plus a next page
    val loadMore: Boolean = false
) : State {

    // the view model leaves the screen through the X_BACK destination
    val isNavigatingUp: Boolean?
        get() = navigationDestination == CSNavigationDestination.X_BACK

    // the title of the collection shown, as its info call answered it
    val menuTitle: String?
        get() = collectionTitle
}
