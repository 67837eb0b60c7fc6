/*
 * Binds a list of feed products into product cards and turns taps into navigation and favorite
 * changes. Each bind reads the app config and the stored guest flag to decide whether the star
 * shows, and star taps reach the listener with the new state. A card tap logs a content view and
 * fills the shared transition holder with the product and its source. It then starts the product
 * screen with a label for where it came from and the card's position. The card drawing itself,
 * showProduct, is an internal extension on the item binding.
 */
package com.solrito.commentsoldkit.modules.search.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.ItemFeedProductBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource

// A grid of products (the feed): a tap opens the product's page, the star (for signed-in shoppers of shops
// with favorites) adds the product to or takes it off the favorites
class FeedAdapter(
    val feedProducts: ArrayList<CSFeedProduct?>,
    private val activity: FragmentActivity?,
    private val source: CSTransitionSource,
    private val listener: FeedAdapterListener?,
    private val settingsManager: CSSettingsManager,
    private val dataStorage: DataStorage,
    private val csLogger: CSLogger
) : RecyclerView.Adapter<FeedAdapter.FeedProductViewHolder>() {

    /**
     * Receives the product ID and the favorite state the star has just switched to, not the state
     * before the tap.
     */
    interface FeedAdapterListener {
        fun favoriteButtonClicked(productId: Int, isFavorite: Boolean)
    }

    override fun getItemCount(): Int = feedProducts.size

    /**
     * Uses the product ID as the item ID; a null entry maps to RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long = feedProducts[position]?.productID?.toLong() ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedProductViewHolder {
        return FeedProductViewHolder(ItemFeedProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: FeedProductViewHolder, position: Int) {
        // A null entry is skipped and nothing in the holder is bound.
        val product = feedProducts[position] ?: return
        val binding = holder.binding
        // bindingAdapterPosition is read when the tap happens, not at bind time, so the position
        // passed on reflects moves since the card was bound.
        binding.root.setOnClickListener { openProduct(product, holder.bindingAdapterPosition) }
        // Stars show only when the shop's config enables favorites and the stored guest-mode flag
        // is false. Both are read anew on every bind.
        val showFavorites = settingsManager.getAppConfig().isFavoritesEnabled && !dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")
        binding.showProduct(product, showFavorites) { productId, isFavorite -> listener?.favoriteButtonClicked(productId, isFavorite) }
    }

    private fun openProduct(product: CSFeedProduct, position: Int) {
        // With no activity a tap does nothing: no event is logged and nothing opens.
        val activity = activity ?: return
        csLogger.logContentViewEvent(activity, product.productName, source.name, product.productID.toString(), product.maxRetail)
        // The singleton is filled before startActivity. Every product opened from here goes with
        // editMode true and removable false.
        CSTransitionHolderSingleton.getInstance().also { holder ->
            holder.setProduct(product.toCSProduct())
            holder.setSource(source)
            holder.setRemovable(false)
            holder.setEditMode(true)
        }
        // FEED gives "Feed", FAVORITES gives "Favorites", and every other source gives "Search".
        val comingFrom = when (source) {
            CSTransitionSource.FEED -> "Feed"
            CSTransitionSource.FAVORITES -> "Favorites"
            else -> "Search"
        }
        activity.startActivity(ProductActivity.newInstance(activity, product.productID.toString(), comingFrom, position))
    }

    class FeedProductViewHolder(val binding: ItemFeedProductBinding) : RecyclerView.ViewHolder(binding.root)
}

// A product card of the feed's grids: name, price, picture and the favorites star, whose taps go to onFavoriteClick
internal fun ItemFeedProductBinding.showProduct(product: CSFeedProduct, showFavorites: Boolean, onFavoriteClick: (Int, Boolean) -> Unit) {
    feedProductName.text = product.productName
    feedProductPrice.text = product.toCSProduct().getPriceRangeRoundedWhenPossible(true)
    // The same placeholder shows while the thumbnail loads and when loading fails, and the
    // cross-fade runs once the picture arrives.
    GlideApp.with(feedProductImage)
        .load(product.thumbnail)
        .placeholder(R.drawable.feed_image_placeholder)
        .error(R.drawable.feed_image_placeholder)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(feedProductImage)
    feedProductFavorite.visibility = if (showFavorites) View.VISIBLE else View.GONE
    // The star's state comes from the FavoritesStore singleton at bind time, not from the product
    // object.
    feedProductFavorite.isSelected = FavoritesStore.getInstance().isProductFavorited(product.productID)
    feedProductFavorite.setOnClickListener {
        // The star flips right away, before any answer. For example, tapping a selected star gives
        // isFavorite false and calls onFavoriteClick(productID, false).
        val isFavorite = !feedProductFavorite.isSelected
        feedProductFavorite.isSelected = isFavorite
        onFavoriteClick(product.productID, isFavorite)
    }
}
