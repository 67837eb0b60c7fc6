/*
 * Builds one full-size, center-cropped image per product photo and loads its media URL through
 * Glide, showing the placeholder both while loading and on failure. The page count is read from
 * the photo list, so that list must not change without the adapter being notified.
 */
package com.solrito.commentsoldkit.modules.product

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.entities.CSProduct

// The product's photos in the product page's banner, one page each; a tap goes to the page function
class ProductBannerAdapter(
    private val product: CSProduct,
    private val pageFunction: ProductBannerPageFunction
) : RecyclerView.Adapter<ProductBannerAdapter.PhotoViewHolder>() {

    class PhotoViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoViewHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun getItemCount(): Int = product.photos.size

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        GlideApp.with(holder.image.context)
            .load(product.photos[position].mediaURL)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.image_placeholder)
            .into(holder.image)
        // The position is read at tap time rather than at bind, so a recycled holder reports its
        // current index. It can be NO_POSITION (-1), which the page function's index check
        // rejects.
        holder.image.setOnClickListener { pageFunction(holder.bindingAdapterPosition) }
    }
}
