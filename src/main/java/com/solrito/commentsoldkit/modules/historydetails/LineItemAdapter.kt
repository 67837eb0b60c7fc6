/*
 * Shows each line item's label next to its already formatted value, one row per item, in the order
 * of the list it was given. It formats nothing itself.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.databinding.ItemLineItemsBinding
import com.solrito.commentsoldkit.entities.DetailLineItem

// The order's amounts (subtotal, shipping, tax, total...), one label and value per row
internal class LineItemAdapter(private val items: List<DetailLineItem>) :
    RecyclerView.Adapter<LineItemAdapter.LineItemViewHolder>() {

    class LineItemViewHolder(val binding: ItemLineItemsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LineItemViewHolder(ItemLineItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LineItemViewHolder, position: Int) {
        holder.binding.lineItemHeader.text = items[position].label
        holder.binding.lineItemValue.text = items[position].formatted
    }

    /**
     * The list is fixed at construction, so another order's items need a new adapter.
     */
    override fun getItemCount() = items.size
}
