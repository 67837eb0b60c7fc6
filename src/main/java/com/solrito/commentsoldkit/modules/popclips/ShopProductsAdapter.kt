/*
 * Binds each CSFeedProduct to a row with its name, its price range and a Glide-loaded thumbnail
 * shown over a placeholder. Both the row and its buy image pass the product to the same click
 * callback. Lists are submitted whole. DiffUtil treats items with the same product ID as the same
 * row and redraws a row only when the new item is not equal to the old one.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.ItemShopProductBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct

// The row of the products shown in a clip; a tap opens the product
class ShopProductsAdapter(
    private val onProductClick: (CSFeedProduct) -> Unit
) : ListAdapter<CSFeedProduct, ShopProductsAdapter.ProductViewHolder>(DIFF) {

    class ProductViewHolder(val binding: ItemShopProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(ItemShopProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position)
        holder.binding.tvProductName.text = product.productName
        /**
         * The price goes through the CSProduct form to use its price range text, passing true to
         * getPriceRangeRoundedWhenPossible.
         */
        holder.binding.tvPrice.text = product.toCSProduct().getPriceRangeRoundedWhenPossible(true)
        GlideApp.with(holder.binding.itemFeedProductImage.context)
            .load(product.thumbnail)
            .placeholder(R.drawable.image_placeholder)
            .into(holder.binding.itemFeedProductImage)
        /**
         * The listener is set on every bind, so a recycled row passes its current product.
         */
        holder.binding.root.setOnClickListener { onProductClick(product) }
        holder.binding.itemBuyProductImage.setOnClickListener { onProductClick(product) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CSFeedProduct>() {
            override fun areItemsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct) = oldItem.productID == newItem.productID

            override fun areContentsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct) = oldItem == newItem
        }
    }
}
