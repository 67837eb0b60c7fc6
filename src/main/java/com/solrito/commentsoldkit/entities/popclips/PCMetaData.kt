/*
 * Lets PCMetaData travel through an Android Parcel; the CREATOR must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.solrito.commentsoldkit.entities.popclips

import android.os.Parcel
import android.os.Parcelable

data class PCMetaData(
    val products: List<PCProduct>?,
    val processedURL: String? = null,
    val status: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Products go out as a presence flag (0 for null, 1 otherwise), then the count, then each
        // product inline; e.g. two products write 1, 2, then both products' data.
        products.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (product in it) {
                    product.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(processedURL)
        parcel.writeString(status)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PCMetaData> {
            override fun createFromParcel(parcel: Parcel): PCMetaData {
                val products = parcel.readInt().let {
                    // A zero flag rebuilds null rather than an empty list, so null and empty stay
                    // distinct.
                    if (it == 0) null else List(parcel.readInt()) {
                        PCProduct.CREATOR.createFromParcel(parcel)
                    }
                }
                val processedURL = parcel.readString()
                val status = parcel.readString()
                return PCMetaData(products, processedURL, status)
            }

            override fun newArray(size: Int): Array<out PCMetaData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
