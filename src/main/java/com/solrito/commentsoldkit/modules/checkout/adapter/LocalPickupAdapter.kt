/*
 * Lists the pickup locations as single-choice rows. The adapter itself remembers selectedId, so
 * the checked row survives rebinding and list updates. A tap moves the check by redrawing the old
 * and new rows, then passes the location on. DiffUtil matches rows by id and redraws a row when
 * the old and new locations are not equal.
 */
package com.solrito.commentsoldkit.modules.checkout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.entities.CSLocation

// The shop's local pickup locations; the one tapped is checked and handed on
internal class LocalPickupAdapter(
    context: Context,
    private val onLocationClicked: (CSLocation) -> Unit
) : ListAdapter<CSLocation, LocalPickupAdapter.LocationViewHolder>(DIFF_CALLBACK) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Starts null, so no row is checked until a tap; it is not cleared when the list changes, so a
     * location with the same id in a new list comes back checked.
     */
    private var selectedId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LocationViewHolder(
        inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val location = getItem(position)
        // A null name or address is left out instead of printed, and with both null the row is
        // blank.
        holder.view.text = listOfNotNull(location.name, location.address).joinToString("\n")
        holder.view.isChecked = location.id == selectedId
        holder.view.setOnClickListener {
            // Looked up before selectedId changes; it is -1 when nothing was checked or the old
            // location has left the list, and then only the tapped row is redrawn.
            val previous = currentList.indexOfFirst { it.id == selectedId }
            selectedId = location.id
            if (previous >= 0) notifyItemChanged(previous)
            // bindingAdapterPosition gives the row's current place, since the position passed at
            // bind time may be out of date after list changes.
            notifyItemChanged(holder.bindingAdapterPosition)
            onLocationClicked(location)
        }
    }

    class LocationViewHolder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CSLocation>() {
            override fun areItemsTheSame(oldItem: CSLocation, newItem: CSLocation) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CSLocation, newItem: CSLocation) = oldItem == newItem
        }
    }
}
