/*
 * Holds a set of filter selections (an in-stock flag plus key/value pairs), turns them into a
 * query parameter map, and passes them through a Parcel. writeToParcel and CREATOR must use the
 * same order: the flag as an int, the pair count, then each pair.
 */
package com.solrito.commentsoldkit.entities

import android.os.Parcel
import android.os.Parcelable

data class CSSelectedFilterOptions(
    var inStock: Boolean = false,
    val filters: MutableList<Pair<String, String>> = mutableListOf()
) : Parcelable {

    /**
     * In-stock counts as one selection when set, so two pairs with inStock true give 3.
     */
    val size: Int
        get() = filters.size + (if (inStock) 1 else 0)

    fun clear() {
        inStock = false
        filters.clear()
    }

    // Values sharing a key are joined into one comma-separated string
    fun toQueryMap(): Map<String, String> {
        val map = mutableMapOf<String, StringBuilder>()
        // The in_stock entry is always present, holding "false" when unset.
        map["in_stock"] = StringBuilder(inStock.toString())
        filters.forEach {
            // ("color","red") then ("color","blue") builds "red,blue,".
            map[it.first]?.append("${it.second},") ?: run { map[it.first] = StringBuilder("${it.second},") }
        }

        // Drops the final comma, so "red,blue," becomes "red,blue".
        return map.map { it.key to it.value.toString().removeSuffix(",") }.toMap()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (inStock) 1 else 0)
        parcel.writeInt(filters.size)
        // Kotlin's Pair implements java.io.Serializable, so each pair is written whole.
        filters.forEach { parcel.writeSerializable(it) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CSSelectedFilterOptions> {
        override fun createFromParcel(parcel: Parcel): CSSelectedFilterOptions {
            val inStock = parcel.readInt() != 0
            val size = parcel.readInt()
            val filters = mutableListOf<Pair<String, String>>()
            // When size is 0, 1..size is empty and no pairs are read.
            for (i in 1..size) {
                @Suppress("UNCHECKED_CAST")
                filters.add(parcel.readSerializable() as Pair<String, String>)
            }
            return CSSelectedFilterOptions(inStock, filters)
        }

        override fun newArray(size: Int): Array<CSSelectedFilterOptions?> = arrayOfNulls(size)
    }
}
