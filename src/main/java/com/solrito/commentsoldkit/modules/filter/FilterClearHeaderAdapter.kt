/*
 * A one-item adapter whose single chip, labelled with the clear button string, calls its listener
 * when tapped. It holds no filter state of its own.
 */
package com.solrito.commentsoldkit.modules.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.solrito.commentsoldkit.R

// The "clear" tag in front of the filter tags: it takes all filters off
class FilterClearHeaderAdapter(
    private val listener: ClearAllListener
) : RecyclerView.Adapter<FilterClearHeaderAdapter.ClearHeaderViewHolder>() {

    interface ClearAllListener {
        fun onClearAll()
    }

    /**
     * Always exactly one row, whatever filters are set.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearHeaderViewHolder {
        return ClearHeaderViewHolder(Chip(parent.context).apply { setText(R.string.filter_clear_button) })
    }

    override fun onBindViewHolder(holder: ClearHeaderViewHolder, position: Int) {
        // Set on each bind, so every tap goes to the listener given at construction.
        holder.chip.setOnClickListener { listener.onClearAll() }
    }

    class ClearHeaderViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)
}
