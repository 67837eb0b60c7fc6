/*
 * Shows a product's photos in a full-size pager above a horizontal strip of thumbnails; tapping a
 * thumbnail turns the pager to that photo. The product comes from newInstance or updateContent. If
 * updateContent runs before the view exists, it only stores the product, and onCreateView draws it
 * later. Photo URLs come from the product's photo list, falling back to its single image file name
 * when no photo has a URL.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.BottomSheetPhotoGalleryBinding
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent

// The photos of a clip's product in its sheet: a pager of the photos over a strip of thumbnails that turn it
class PopClipsPhotosFragment : Fragment() {

    /**
     * Held in a field, not in the arguments; onCreateView draws it when it is set.
     */
    private var product: ProductEvent? = null
    private var binding: BottomSheetPhotoGalleryBinding? = null

    companion object {
        fun newInstance(product: ProductEvent): PopClipsPhotosFragment {
            val fragment = PopClipsPhotosFragment()
            fragment.product = product
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetPhotoGalleryBinding.inflate(inflater, container, false)
        binding.productThumbnailRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.binding = binding
        // Draws a product that was set before the view was created.
        product?.let { updateContent(it) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun updateContent(product: ProductEvent) {
        this.product = product
        // Without a view, the product is only stored for onCreateView.
        val binding = binding ?: return
        // Photos without a URL are skipped; if none remain, the image file name is used, and with
        // neither both lists are empty.
        val photos = product.productDetails.photos.mapNotNull { it.mediaURL }.ifEmpty { listOfNotNull(product.imageFileName) }
        binding.tvTitle.text = product.productDetails.productName
        // Taps on the full-size pager do nothing.
        binding.productImageViewPager.adapter = PhotoAdapter(photos, true) {}
        // A thumbnail's position is also the pager's index, because both adapters are built from
        // the same list.
        binding.productThumbnailRecyclerView.adapter = PhotoAdapter(photos, false) { binding.productImageViewPager.currentItem = it }
    }

    private class PhotoAdapter(
        private val urls: List<String>,
        private val fullSize: Boolean,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

        class PhotoViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            /**
             * Full size fills the pager; thumbnails are 64 dp in pixels, e.g. 128 px at density 2.
             */
            val size = if (fullSize) ViewGroup.LayoutParams.MATCH_PARENT else (64 * parent.resources.displayMetrics.density).toInt()
            return PhotoViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }

        override fun getItemCount(): Int = urls.size

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            GlideApp.with(holder.image.context).load(urls[position]).placeholder(R.drawable.image_placeholder).into(holder.image)
            // bindingAdapterPosition is read at tap time, so a recycled holder reports the
            // position it shows now.
            holder.image.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }
    }
}
