/*
 * Binds CSOrder items to RecyclerView rows. onCreateViewHolder inflates one item binding per row.
 * onBindViewHolder hands the order at that position and both constructor callbacks to
 * OrderViewHolder.bind, which sets the texts, the image and the click listeners. Lists given to
 * submitList are diffed with DIFF_CALLBACK, so only cart lines that were added, removed or changed
 * are redrawn.
 */
package com.solrito.commentsoldkit.modules.checkout.adapter.dropship

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solrito.commentsoldkit.databinding.ItemDropShipCartItemBinding
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.utils.doubleToPriceFormatString
import com.solrito.commentsoldkit.utils.hide

// The products of one shipment: tap one to open it, its menu to remove it
internal class DropShipOrderAdapter(
    private val onDeleteProductClicked: (CSOrder, AppCompatImageView) -> Unit,
    private val onProductClicked: (productId: Int, color: String, size: String) -> Unit,
    isGuestMode: Boolean
) : ListAdapter<CSOrder, DropShipOrderAdapter.OrderViewHolder>(DIFF_CALLBACK) {

    /**
     * The row is inflated with false as the last argument because RecyclerView attaches it itself,
     * while the parent still supplies its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder =
        OrderViewHolder(ItemDropShipCartItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(getItem(position), onDeleteProductClicked, onProductClicked)
    }

    class OrderViewHolder(private val binding: ItemDropShipCartItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            order: CSOrder,
            onDeleteProductClicked: (CSOrder, AppCompatImageView) -> Unit,
            onProductClicked: (productId: Int, color: String, size: String) -> Unit
        ) {
            binding.itemDropShipProductNameText.text = order.productName
            // Color and size are each dropped when null or blank, and the rest are joined by " /
            // ". Color "Red" with size "M" shows "Red / M", color "Red" with size " " shows "Red",
            // and both missing leave the text empty.
            binding.itemDropShipProductVariantText.text = listOfNotNull(order.color, order.size)
                .filter { it.isNotBlank() }.joinToString(" / ")
            // A null price sets null text, which clears any price left over from a recycled row.
            binding.itemDropShipProductPriceText.text = order.price?.doubleToPriceFormatString()
            binding.itemDropShipProductTimeLeftText.hide()
            binding.itemDropShipProductMessageText.hide()
            Glide.with(binding.itemDropShipProductImage).load(order.thumbnail).into(binding.itemDropShipProductImage)
            // Listeners are set again on each bind, so a recycled row's clicks always report the
            // order it now shows. The delete icon itself is passed along as the anchor view.
            binding.itemDropShipDeleteImage.setOnClickListener {
                onDeleteProductClicked(order, binding.itemDropShipDeleteImage)
            }
            binding.itemDropShipItemInfoGroup.setOnClickListener {
                onProductClicked(order.productID, order.color.orEmpty(), order.size.orEmpty())
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CSOrder>() {
            // Rows are matched by cartID, so a cart line whose other fields changed is rebound in
            // place instead of being removed and reinserted.
            override fun areItemsTheSame(oldItem: CSOrder, newItem: CSOrder) = oldItem.cartID == newItem.cartID

            override fun areContentsTheSame(oldItem: CSOrder, newItem: CSOrder) = oldItem == newItem
        }
    }
}
