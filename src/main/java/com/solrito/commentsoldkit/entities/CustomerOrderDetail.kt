/*
 * Order detail read by Gson; dateString and timeString both format the seconds-based date field in
 * the US locale.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CustomerOrderDetail(
    val id: Int,
    val date: Long,
    val status: String,
    @SerializedName("line_items") val lineItems: List<DetailLineItem>,
    val pickup: List<PickupDetail>? = listOf(),
    @SerializedName("delivery") val delivery: DeliveryDetail? = null,
) : Serializable {

    fun dateString(): String {
        return dateFormattedString("MM/dd/yy")
    }

    fun timeString(): String {
        // hh gives a 12-hour clock and aaa the AM/PM marker, so the output looks like 02:05 PM.
        return dateFormattedString("hh:mm aaa")
    }

    // date holds seconds since the epoch
    private fun dateFormattedString(pattern: String): String {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.US)
        // Date expects milliseconds, so seconds are multiplied by 1000L; 1500 becomes 1500000.
        return simpleDateFormat.format(Date(date * 1000L))
    }
}
