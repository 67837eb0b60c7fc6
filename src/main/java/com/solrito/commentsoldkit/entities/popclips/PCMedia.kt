/*
 * Describes one media item and makes it Parcelable by hand: writeToParcel writes the fields in a
 * fixed order, and CREATOR reads them back in that same order, with the metadata written and read
 * in the middle through its own parcel methods.
 */
package com.solrito.commentsoldkit.entities.popclips

import android.os.Parcel
import android.os.Parcelable

data class PCMedia (
        val id: String,
        val metaIdentifier: String?,
        val fileType: String,
        val metaData: PCMetaData,
        val cdnUrl: String?
) : Parcelable {
    /**
     * Plain concatenation of cdnUrl and processedURL, so cdnUrl "a/" plus processedURL "b.mp4"
     * gives "a/b.mp4"; null when either part is null or empty.
     */
    val videoUrl: String?
        get() {
            return if (metaData.processedURL.isNullOrEmpty() || cdnUrl.isNullOrEmpty()) null else cdnUrl + metaData.processedURL
        }

    /**
     * The write order must match createFromParcel exactly; reordering or inserting a write shifts
     * every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(metaIdentifier)
        parcel.writeString(fileType)
        metaData.writeToParcel(parcel, flags)
        parcel.writeString(cdnUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCMedia> {
        override fun createFromParcel(parcel: Parcel): PCMedia {
            // The !! on id and fileType throws if those slots held null.
            return PCMedia(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    PCMetaData.CREATOR.createFromParcel(parcel),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PCMedia?> {
            return arrayOfNulls(size)
        }
    }

}
