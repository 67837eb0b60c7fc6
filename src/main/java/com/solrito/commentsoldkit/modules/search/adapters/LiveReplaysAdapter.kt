/*
 * Keeps its own list of live replays, grown by addLiveReplays and emptied by clear, and binds each
 * one to a card. Binding formats the peak viewer count into the title, colours it with the shop's
 * tint and loads the first product's thumbnail. A tap starts LiveSaleActivity with the adapter's
 * source and the replay's ID as extras.
 */
package com.solrito.commentsoldkit.modules.search.adapters

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.dagger.GlideApp
import com.solrito.commentsoldkit.databinding.ItemLiveReplayBinding
import com.solrito.commentsoldkit.entities.CSLiveReplay
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource

// The carousel of past live sales, added to page by page, each shown by its first product's picture and its
// number of viewers in the shop's colour; a tap plays it
class LiveReplaysAdapter(
    private val activity: FragmentActivity,
    private val settingsManager: CSSettingsManager,
    private val source: CSTransitionSource
) : RecyclerView.Adapter<LiveReplaysAdapter.LiveReplayViewHolder>() {

    private val liveReplays = mutableListOf<CSLiveReplay>()

    /**
     * Appends after the current items and notifies only the new range. For example, with 10
     * replays shown, adding 5 notifies positions 10 to 14.
     */
    fun addLiveReplays(replays: MutableList<CSLiveReplay>) {
        val positionStart = liveReplays.size
        liveReplays.addAll(replays)
        notifyItemRangeInserted(positionStart, replays.size)
    }

    fun clear() {
        liveReplays.clear()
        // Every row goes, so the whole list is reported as changed.
        notifyDataSetChanged()
    }

    /**
     * The ID of the last replay in the list, or 0 when there is none.
     */
    fun getLastLiveReplayID(): Int = liveReplays.lastOrNull()?.id ?: 0

    override fun getItemCount(): Int = liveReplays.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveReplayViewHolder {
        return LiveReplayViewHolder(ItemLiveReplayBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: LiveReplayViewHolder, position: Int) {
        val replay = liveReplays[position]
        holder.binding.liveReplayTitle.text = activity.getString(R.string.live_replay_viewers, replay.peakViewers)
        // Color.parseColor throws IllegalArgumentException if the tint string is not a colour it
        // can read.
        holder.binding.liveReplayTitle.setTextColor(Color.parseColor(settingsManager.getAppConfig().colors.tint))
        // The picture is the replay's first product's thumbnail. With no products the model is
        // null, and Glide shows the error placeholder.
        GlideApp.with(activity)
            .load(replay.products.firstOrNull()?.product?.thumbnail)
            .placeholder(R.drawable.feed_image_placeholder)
            .error(R.drawable.feed_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.binding.liveReplayImage)
        holder.binding.root.setOnClickListener {
            // The source goes under "coming_from" and the replay's ID under "LIVE_REPLAY_ID".
            activity.startActivity(Intent(activity, LiveSaleActivity::class.java).putExtra("coming_from", source).putExtra("LIVE_REPLAY_ID", replay.id))
        }
    }

    class LiveReplayViewHolder(val binding: ItemLiveReplayBinding) : RecyclerView.ViewHolder(binding.root)
}
