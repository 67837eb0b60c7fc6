/*
 * Carries the five navigation arguments of the filter screen and converts them to and from a
 * Bundle or a SavedStateHandle under fixed string keys. toBundle and toSavedStateHandle store each
 * value with the call chosen by whether its declared class is Parcelable or Serializable.
 * fromBundle and fromSavedStateHandle read the same keys back and rebuild the object, so the key
 * strings on both sides must stay identical for a round trip to work. When reading, every key must
 * be present, but all values except comingFrom may be null.
 */
package com.solrito.commentsoldkit.modules.filter

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.utils.CSTransitionSource
import java.io.Serializable

/**
 * The four nullable fields may hold null, but their keys must still exist when reading; comingFrom
 * is the only value that may never be null.
 */
data class FilterFragmentArgs(
    val selectedFilters: CSSelectedFilterOptions?,
    val collectionId: String?,
    val categoryId: String?,
    val searchTerm: String?,
    val comingFrom: CSTransitionSource
) : NavArgs {
    /**
     * Builds a new Bundle holding all five keys, including keys whose value is null, so that a
     * Bundle passed straight back to fromBundle passes its containsKey checks.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The branch is chosen from the declared class, not from the runtime value, so a null
        // selectedFilters still takes this path and is stored as a null entry under its key.
        if (Parcelable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
            result.putParcelable("selectedFilters", this.selectedFilters as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
            result.putSerializable("selectedFilters", this.selectedFilters as Serializable?)
        } else {
            // Reached only if CSSelectedFilterOptions implements neither interface; in that case
            // no Bundle is returned, whatever the field holds.
            throw UnsupportedOperationException(CSSelectedFilterOptions::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // putString with a null value still creates the key, and fromBundle requires that key to
        // be present.
        result.putString("collectionId", this.collectionId)
        result.putString("categoryId", this.categoryId)
        result.putString("searchTerm", this.searchTerm)
        if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            // comingFrom is non-nullable, so this cast has no nullable form, unlike the
            // selectedFilters cast above.
            result.putParcelable("comingFrom", this.comingFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.putSerializable("comingFrom", this.comingFrom as Serializable)
        } else {
            throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    /**
     * Mirrors toBundle key for key, but stores the objects in a SavedStateHandle, the form that
     * fromSavedStateHandle reads back.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
            result.set("selectedFilters", this.selectedFilters as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
            result.set("selectedFilters", this.selectedFilters as Serializable?)
        } else {
            throw UnsupportedOperationException(CSSelectedFilterOptions::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // Null strings are stored as well, so a later contains check still finds each key.
        result["collectionId"] = this.collectionId
        result["categoryId"] = this.categoryId
        result["searchTerm"] = this.searchTerm
        if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.set("comingFrom", this.comingFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.set("comingFrom", this.comingFrom as Serializable)
        } else {
            throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {
        /**
         * Rebuilds the arguments from a Bundle by checking keys in declaration order and throwing
         * IllegalArgumentException at the first missing key. Example: a bundle holding only
         * selectedFilters and collectionId fails with the message about categoryId.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): FilterFragmentArgs {
            // Set before any read, so that Parcelable values are unparcelled with this class's
            // loader and their classes can be resolved.
            bundle.classLoader = FilterFragmentArgs::class.java.classLoader
            val selectedFilters: CSSelectedFilterOptions?
            if (bundle.containsKey("selectedFilters")) {
                // The interface check runs only when the key is present; a missing key goes to the
                // else branch and throws IllegalArgumentException instead.
                if (!Parcelable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSSelectedFilterOptions::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSSelectedFilterOptions::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // A stored null passes the nullable cast and gives a null selectedFilters; a
                // stored value of another type fails the cast with ClassCastException.
                selectedFilters = bundle["selectedFilters"] as CSSelectedFilterOptions?
            } else {
                throw IllegalArgumentException("Required argument \"selectedFilters\" is missing and does not have an android:defaultValue")
            }

            val collectionId: String?
            if (bundle.containsKey("collectionId")) {
                // A key that is present with a null value gives null here rather than an error.
                collectionId = bundle.getString("collectionId")
            } else {
                throw IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue")
            }

            val categoryId: String?
            if (bundle.containsKey("categoryId")) {
                categoryId = bundle.getString("categoryId")
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }

            val searchTerm: String?
            if (bundle.containsKey("searchTerm")) {
                searchTerm = bundle.getString("searchTerm")
            } else {
                throw IllegalArgumentException("Required argument \"searchTerm\" is missing and does not have an android:defaultValue")
            }

            val comingFrom: CSTransitionSource?
            if (bundle.containsKey("comingFrom")) {
                if (!Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSTransitionSource::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // comingFrom is the only value checked for null after it is read, because the
                // constructor parameter is non-nullable.
                comingFrom = bundle["comingFrom"] as CSTransitionSource?
                if (comingFrom == null) {
                    throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"comingFrom\" is missing and does not have an android:defaultValue")
            }

            return FilterFragmentArgs(selectedFilters, collectionId, categoryId, searchTerm, comingFrom)
        }

        /**
         * Applies the same checks, in the same order, to a SavedStateHandle; each typed get takes
         * its type from the declared local variable.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FilterFragmentArgs {
            val selectedFilters: CSSelectedFilterOptions?
            if (savedStateHandle.contains("selectedFilters")) {
                if (!Parcelable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSSelectedFilterOptions::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSSelectedFilterOptions::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                selectedFilters = savedStateHandle["selectedFilters"]
            } else {
                throw IllegalArgumentException("Required argument \"selectedFilters\" is missing and does not have an android:defaultValue")
            }

            val collectionId: String?
            if (savedStateHandle.contains("collectionId")) {
                collectionId = savedStateHandle["collectionId"]
            } else {
                throw IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue")
            }

            val categoryId: String?
            if (savedStateHandle.contains("categoryId")) {
                categoryId = savedStateHandle["categoryId"]
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }

            val searchTerm: String?
            if (savedStateHandle.contains("searchTerm")) {
                searchTerm = savedStateHandle["searchTerm"]
            } else {
                throw IllegalArgumentException("Required argument \"searchTerm\" is missing and does not have an android:defaultValue")
            }

            val comingFrom: CSTransitionSource?
            if (savedStateHandle.contains("comingFrom")) {
                if (!Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSTransitionSource::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                comingFrom = savedStateHandle["comingFrom"]
                if (comingFrom == null) {
                    throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"comingFrom\" is missing and does not have an android:defaultValue")
            }

            // Reached only when all five keys exist and comingFrom is non-null.
            return FilterFragmentArgs(selectedFilters, collectionId, categoryId, searchTerm, comingFrom)
        }
    }
}
