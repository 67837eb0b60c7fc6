/*
 * Binds each delivery product to a row with its name, its non-blank size and colour, its price
 * label and a thumbnail loaded through Glide. One listener, shared by all rows, writes failed
 * thumbnail loads to the custom log. It leaves Glide to handle both failures and successes as
 * usual.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solrito.commentsoldkit.databinding.ItemPickupDetailBinding
import com.solrito.commentsoldkit.entities.DeliveryProduct
import com.solrito.commentsoldkit.modules.events.CSLogger

// The products of one pickup or shipment: thumbnail, name, size and colour, price
internal class OrderProductAdapter(
    private val items: List<DeliveryProduct>,
    private val context: Context,
    private val csLogger: CSLogger
) : RecyclerView.Adapter<OrderProductAdapter.ProductViewHolder>() {

    class ProductViewHolder(val binding: ItemPickupDetailBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(ItemPickupDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = items[position]
        with(holder.binding) {
            itemListTitle.text = product.productName
            // Nulls and blank values are dropped before joining. Size M with colour Red gives "M /
            // Red", size M with a blank colour gives "M", and neither gives an empty text.
            variantValues.text = listOfNotNull(product.size, product.color).filter { it.isNotBlank() }.joinToString(" / ")
            itemListPrice.text = product.priceLabel
            Glide.with(context).load(product.thumbnail).listener(thumbnailListener).into(itemListThumbnail)
        }
    }

    override fun getItemCount() = items.size

    private val thumbnailListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            csLogger.writeToCustomLog(e?.localizedMessage)
            // Returning false lets Glide still handle the failure itself, for example by showing
            // an error drawable if one is set.
            return false
        }

        // Returning false here too leaves putting the loaded image on the view to Glide.
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
    }
}
