/*
 * Lays out one closable chip per selected filter, plus an extra leading chip for the in-stock
 * option when it is on. The adapter keeps a snapshot of the selected options; setFilters swaps it
 * and redraws every row. A tap on a chip's body and a tap on its close icon both go to the
 * listener. The listener then removes either the in-stock flag or the tapped key and value pair.
 */
package com.solrito.commentsoldkit.modules.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions

// The tags of the filters in use, in a row (the in-stock tag first); tapping a tag takes its filter off
class FilterHorizontalAdapter(
    private var filters: CSSelectedFilterOptions,
    private val listener: FilterTagListener
) : RecyclerView.Adapter<FilterHorizontalAdapter.FilterTagViewHolder>() {

    interface FilterTagListener {
        fun onFilterRemoved(filter: Pair<String, String>)

        fun onInStockRemoved()
    }

    fun setFilters(filters: CSSelectedFilterOptions) {
        this.filters = filters
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterTagViewHolder {
        return FilterTagViewHolder(Chip(parent.context).apply { isCloseIconVisible = true })
    }

    override fun onBindViewHolder(holder: FilterTagViewHolder, position: Int) {
        if (filters.inStock && position == 0) {
            holder.bind(holder.chip.context.getString(R.string.filter_stock_filter_label)) { listener.onInStockRemoved() }
        } else {
            // With in-stock on, row 0 is its chip and the pairs shift by one, so row 2 shows
            // filters[1]. Without it, row 2 shows filters[2].
            val filter = filters.filters[if (filters.inStock) position - 1 else position]
            holder.bind(filter.second) { listener.onFilterRemoved(filter) }
        }
    }

    class FilterTagViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip) {
        fun bind(label: String, onRemove: () -> Unit) {
            chip.text = label
            chip.setOnClickListener { onRemove() }
            chip.setOnCloseIconClickListener { onRemove() }
        }
    }
}
