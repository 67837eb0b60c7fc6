/*
 * Parcels a nullable product id behind a presence flag, and PCMetaData nests this format inside
 * its own.
 */
package com.solrito.commentsoldkit.entities.popclips

import android.os.Parcel
import android.os.Parcelable

data class PCProduct(
    val productId: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id writes a single 0; a set id writes 1 then the value, e.g. 42 becomes 1, 42.
        productId.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PCProduct> {
            override fun createFromParcel(parcel: Parcel): PCProduct {
                // Reads the id only after a nonzero flag, matching writeToParcel.
                return PCProduct(if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<out PCProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
