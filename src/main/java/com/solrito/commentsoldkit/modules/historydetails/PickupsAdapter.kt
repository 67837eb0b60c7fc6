/*
 * Shows one row per pickup: its name, an address built from its non-blank parts, and a nested list
 * of its products drawn by OrderProductAdapter. It uses the same row layout as the shipments list,
 * with the address placed in the view that shipments use for tracking or the note.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.databinding.ItemPickupsBinding
import com.solrito.commentsoldkit.entities.PickupDetail
import com.solrito.commentsoldkit.modules.events.CSLogger

// The order's local pickups: where each one is and what it holds
internal class PickupsAdapter(
    private val items: List<PickupDetail>,
    private val context: Context,
    private val csLogger: CSLogger
) : RecyclerView.Adapter<PickupsAdapter.PickupViewHolder>() {

    class PickupViewHolder(val binding: ItemPickupsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PickupViewHolder(ItemPickupsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PickupViewHolder, position: Int) {
        val pickup = items[position]
        val address = pickup.address
        with(holder.binding) {
            tvPickupHeading.text = pickup.name
            // The city line is built even when all three parts are null; the result is two spaces,
            // which the blank filter then drops. A null or blank line1 or line2 is dropped too. A
            // partly filled city line keeps its gaps, so a missing region leaves a double space
            // between city and postal code.
            tvPickupAddress.text = listOf(address.line1, address.line2, "${address.city ?: ""} ${address.region ?: ""} ${address.postalCode ?: ""}")
                .filter { !it.isNullOrBlank() }.joinToString("\n")
            rvPickupDetails.layoutManager = LinearLayoutManager(context)
            rvPickupDetails.adapter = OrderProductAdapter(pickup.products, context, csLogger)
        }
    }

    override fun getItemCount() = items.size
}
