/*
 * Shows waitlisted products through a ListAdapter, diffing rows by waitlist ID and content by
 * equality. Each bound row hands its product to one of three callbacks: the row tap (with the
 * row's position), remove, and the authorize button. The authorize button's visibility is fixed
 * for the whole adapter by isWaitlistAuthEnabled, and its label follows each product's
 * preauthorized flag.
 */
package com.solrito.commentsoldkit.modules.waitlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ItemWaitlistProductBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct

// The waitlisted products: a tap opens the product, remove takes it off the waitlist, and (where the shop
// pre-authorizes waitlist payments) the authorize button opens the product's pre-authorization
class WaitlistFeedAdapter(
    private val onClick: (CSFeedProduct, Int) -> Unit,
    private val onRemove: (CSFeedProduct) -> Unit,
    private val onAdd: (CSFeedProduct) -> Unit,
    private val isWaitlistAuthEnabled: Boolean
) : ListAdapter<CSFeedProduct, WaitlistFeedAdapter.WaitlistProductViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CSFeedProduct>() {
            override fun areItemsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct): Boolean {
                // Two entries are the same row when their waitlistIDs match, even if other product
                // fields differ.
                return oldItem.waitlistID == newItem.waitlistID
            }

            override fun areContentsTheSame(oldItem: CSFeedProduct, newItem: CSFeedProduct): Boolean {
                // Any difference under equals makes the row bind again.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaitlistProductViewHolder {
        return WaitlistProductViewHolder(ItemWaitlistProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: WaitlistProductViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class WaitlistProductViewHolder(private val binding: ItemWaitlistProductBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(product: CSFeedProduct) {
            binding.waitlistProductName.text = product.productName
            // Shows color and size with nulls and blanks dropped. "Red" and "M" give "Red / M",
            // null and "M" give "M", and both blank give an empty text.
            binding.waitlistProductVariant.text = listOfNotNull(product.color, product.size).filter { it.isNotBlank() }.joinToString(" / ")
            binding.waitlistProductPrice.text = product.toCSProduct().getPriceRangeRoundedWhenPossible(true)
            // The same placeholder shows while loading and on failure.
            Glide.with(binding.waitlistProductImage)
                .load(product.thumbnail)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(binding.waitlistProductImage)
            // bindingAdapterPosition is read when the row is tapped, so it reflects moves since
            // bind.
            binding.root.setOnClickListener { onClick(product, bindingAdapterPosition) }
            binding.waitlistProductRemove.setOnClickListener { onRemove(product) }
            binding.waitlistProductAuthorize.visibility = if (isWaitlistAuthEnabled) View.VISIBLE else View.GONE
            // The label depends on preauthorized, but a tap calls onAdd either way.
            binding.waitlistProductAuthorize.setText(
                if (product.preauthorized) R.string.waitlist_preauthorized else R.string.waitlist_preauthorize_now
            )
            binding.waitlistProductAuthorize.setOnClickListener { onAdd(product) }
        }
    }
}
