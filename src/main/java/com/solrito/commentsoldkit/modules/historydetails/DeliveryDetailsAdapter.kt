/*
 * Groups an order's delivery products by shipment id and shows one row per group. Each group's
 * first product supplies the status, tracking link and note for the whole shipment. A row shows
 * either the note as plain text or an underlined, tinted link that passes its tracking address to
 * onTrackingClicked. Each row also gets its own nested list of the shipment's products, drawn by
 * OrderProductAdapter.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ItemPickupsBinding
import com.solrito.commentsoldkit.entities.DeliveryProduct
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.capitalizeWords

// The order's shipments, one row each: its status, its tracking link (or its note) and its products
internal class DeliveryDetailsAdapter(
    items: List<DeliveryProduct>,
    private val context: Context,
    private val settingsManager: CSSettingsManager,
    private val csLogger: CSLogger,
    private val onTrackingClicked: (String) -> Unit
) : RecyclerView.Adapter<DeliveryDetailsAdapter.ShipmentViewHolder>() {

    /**
     * groupBy keeps the order in which each shipment id first appears. Products in shipments A, B,
     * A give two rows: A with two products, then B.
     */
    private val shipments = items.groupBy { it.shipmentId }.values.toList()

    class ShipmentViewHolder(val binding: ItemPickupsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ShipmentViewHolder(ItemPickupsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ShipmentViewHolder, position: Int) {
        val products = shipments[position]
        // first() cannot fail here, because groupBy only makes groups that hold at least one
        // product.
        val shipment = products.first()
        val trackingUrl = shipment.trackingUrl
        with(holder.binding) {
            tvPickupHeading.text = context.getString(R.string.shipment_heading, shipment.status.orEmpty().capitalizeWords())
            if (trackingUrl.isNullOrBlank()) {
                tvPickupAddress.text = shipment.note
                // Each branch sets or clears every property the other branch changes (underline,
                // colour, click listener), because a recycled row may have been bound by the other
                // branch.
                tvPickupAddress.paintFlags = tvPickupAddress.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                tvPickupAddress.setTextColor(tvPickupHeading.textColors)
                tvPickupAddress.setOnClickListener(null)
            } else {
                tvPickupAddress.text = context.getString(R.string.track_shipment)
                tvPickupAddress.paintFlags = tvPickupAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                tvPickupAddress.setTextColor(Color.parseColor(settingsManager.appConfig.colors.tint))
                tvPickupAddress.setOnClickListener { onTrackingClicked(trackingUrl) }
            }
            rvPickupDetails.layoutManager = LinearLayoutManager(context)
            rvPickupDetails.adapter = OrderProductAdapter(products, context, csLogger)
        }
    }

    override fun getItemCount() = shipments.size
}
