package com.solrito.commentsoldkit.modules.checkout.adapter.dropship

import android.os.CountDownTimer
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.show
import com.solrito.commentsoldkit.utils.toFormattedTimerString

// Counts down a shipment's free-shipping window each second; when it ends the shipment shows its shipping again
internal class ShippingCountDownTimer(
    millisInFuture: Long,
    private val holder: DropShipAdapter.DropShipShipmentViewHolder
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        holder.binding.itemDropShipShipmentTimerText.text = millisUntilFinished.toFormattedTimerString()
    }

    override fun onFinish() {
        holder.binding.itemDropShipShipmentFreeShippingGroup.hide()
        holder.binding.itemDropShipShipmentGroup.show()
    }
}
