/*
 * Feeds submitted product lists to a RecyclerView through ListAdapter, which diffs each new list
 * against the old one with DIFF_CALLBACK and rebinds only the rows that changed. Each holder wires
 * the row tap itself and passes the product, showFavorites and onFavoriteClick on to showProduct.
 */
package com.solrito.commentsoldkit.modules.categories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.databinding.ItemFeedProductBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.modules.search.adapters.showProduct

// The products of a category or collection: a tap opens the product, the star adds it to or takes it off the favorites
class CollectionFeedAdapter(
    private val onItemClick: (CSFeedProduct, Int) -> Unit,
    private val onFavoriteClick: (Int, Boolean) -> Unit,
    private val showFavorites: Boolean
) : ListAdapter<CSFeedProduct, CollectionFeedAdapter.CollectionFeedViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CSFeedProduct>() {
            // Rows are matched by productID and then compared with ==. A product whose ID stays
            // but whose fields change is rebound in place rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct): Boolean {
                return oldItem.productID == newItem.productID
            }

            override fun areContentsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionFeedViewHolder {
        return CollectionFeedViewHolder(ItemFeedProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: CollectionFeedViewHolder, position: Int) {
        holder.bind(getItem(position), showFavorites, onItemClick, onFavoriteClick)
    }

    class CollectionFeedViewHolder(private val binding: ItemFeedProductBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            product: CSFeedProduct,
            showFavorites: Boolean,
            onItemClick: (CSFeedProduct, Int) -> Unit,
            onFavoriteClick: (Int, Boolean) -> Unit
        ) {
            // The position is read when the tap happens, so it follows moves made since binding.
            // It is RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
            binding.root.setOnClickListener { onItemClick(product, bindingAdapterPosition) }
            binding.showProduct(product, showFavorites, onFavoriteClick)
        }
    }
}
