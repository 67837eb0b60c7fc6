package com.solrito.commentsoldkit.modules.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.ItemFeedProductBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore

// The products of a category or collection: a tap opens the product, the star adds it to or takes it off the favorites
class CollectionFeedAdapter(
    private val onItemClick: (CSFeedProduct, Int) -> Unit,
    private val onFavoriteClick: (Int, Boolean) -> Unit,
    private val showFavorites: Boolean
) : ListAdapter<CSFeedProduct, CollectionFeedAdapter.CollectionFeedViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CSFeedProduct>() {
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
            binding.feedProductName.text = product.productName
            binding.feedProductPrice.text = product.toCSProduct().getPriceRangeRoundedWhenPossible(true)
            GlideApp.with(binding.feedProductImage)
                .load(product.thumbnail)
                .placeholder(R.drawable.feed_image_placeholder)
                .error(R.drawable.feed_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.feedProductImage)
            binding.root.setOnClickListener { onItemClick(product, bindingAdapterPosition) }
            binding.feedProductFavorite.visibility = if (showFavorites) View.VISIBLE else View.GONE
            binding.feedProductFavorite.isSelected = FavoritesStore.getInstance().isProductFavorited(product.productID)
            binding.feedProductFavorite.setOnClickListener {
                val isFavorite = !binding.feedProductFavorite.isSelected
                binding.feedProductFavorite.isSelected = isFavorite
                onFavoriteClick(product.productID, isFavorite)
            }
        }
    }
}
