package com.solrito.commentsoldkit.modules.categories

import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.databinding.FragmentCategoryBinding

// Asks for the next page of products once the list is scrolled to its end, once per last product shown,
// until all the products found are in the list
internal class CategoryScrollListener(
    private val binding: FragmentCategoryBinding,
    private val fragment: CategoryFragment
) : RecyclerView.OnScrollListener() {
    private var requestedAfterID: Int? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (binding.categoryFeedList.canScrollVertically(1)) return
        val products = fragment.collectionFeedAdapter.currentList
        val lastPostId = products.lastOrNull()?.productID ?: return
        if (products.size < fragment.viewModel.totalItemCount() && lastPostId != requestedAfterID) {
            requestedAfterID = lastPostId
            fragment.viewModel.loadMoreProducts(lastPostId)
        }
    }
}
