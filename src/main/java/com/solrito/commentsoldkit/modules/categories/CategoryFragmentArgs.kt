/*
 * Carries the category screen's six arguments across navigation by writing them to, and reading
 * them back from, either a Bundle or a SavedStateHandle under fixed string keys. The two writers
 * and the two readers must use the same keys: title, destination and comingFrom are required, and
 * the readers throw when their key is absent, while withToolbar, position and navFeatureMenu fall
 * back to the constructor defaults. Both custom types are stored as Parcelable or Serializable,
 * chosen by a class check on each call. The writers throw UnsupportedOperationException if a type
 * implements neither, and so do the readers once they find the key.
 */
package com.solrito.commentsoldkit.modules.categories

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.utils.CSTransitionSource
import java.io.Serializable

/**
 * A required key may still hold null for title and destination, but comingFrom must be non-null.
 * The defaults true, -1 and false are repeated in both readers for absent keys.
 */
data class CategoryFragmentArgs(
    val title: String?,
    val destination: CSMenuDestination?,
    val comingFrom: CSTransitionSource,
    val withToolbar: Boolean = true,
    val position: Int = -1,
    val navFeatureMenu: Boolean = false
) : NavArgs {
    /**
     * The suppression covers the casts below, each reached only on the branch whose class check
     * shows the type implements the interface it is cast to.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Bundle keeps a key even when its value is null, so a null title still passes
        // fromBundle's containsKey check and comes back as null.
        result.putString("title", this.title)
        // The check is on the class, not the value, so the branch is the same for every instance,
        // and a null destination is stored under its key as null.
        if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
            result.putParcelable("destination", this.destination as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
            result.putSerializable("destination", this.destination as Serializable?)
        } else {
            throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            // comingFrom is non-null, so this cast has no question mark, unlike destination's.
            result.putParcelable("comingFrom", this.comingFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.putSerializable("comingFrom", this.comingFrom as Serializable)
        } else {
            throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // Primitives go in through their own typed setters, and fromBundle reads them back with
        // getBoolean and getInt.
        result.putBoolean("withToolbar", this.withToolbar)
        result.putInt("position", this.position)
        result.putBoolean("navFeatureMenu", this.navFeatureMenu)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        // Mirrors toBundle key for key, so fromSavedStateHandle can read back what this writes.
        val result = SavedStateHandle()
        result["title"] = this.title
        if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
            result.set("destination", this.destination as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
            result.set("destination", this.destination as Serializable?)
        } else {
            throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.set("comingFrom", this.comingFrom as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
            result.set("comingFrom", this.comingFrom as Serializable)
        } else {
            throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // Stored boxed. fromSavedStateHandle throws if one of these keys holds null, rather than
        // taking the default.
        result.set("withToolbar", this.withToolbar)
        result.set("position", this.position)
        result.set("navFeatureMenu", this.navFeatureMenu)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryFragmentArgs {
            // Set before any read so the Bundle can resolve the app's own classes when it
            // unparcels destination and comingFrom.
            bundle.classLoader = CategoryFragmentArgs::class.java.classLoader
            val title: String?
            if (bundle.containsKey("title")) {
                // Only the key's presence is required; getString may return null, which the
                // nullable title accepts.
                title = bundle.getString("title")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }

            val destination: CSMenuDestination?
            if (bundle.containsKey("destination")) {
                // The same class check as in toBundle, repeated so that a type that is neither
                // fails here before the read.
                if (!Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSMenuDestination::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // Bundle's untyped get is cast to the nullable type, so a stored null passes
                // through, while a value of another class fails the cast.
                destination = bundle["destination"] as CSMenuDestination?
            } else {
                throw IllegalArgumentException("Required argument \"destination\" is missing and does not have an android:defaultValue")
            }

            val comingFrom: CSTransitionSource?
            if (bundle.containsKey("comingFrom")) {
                if (!Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSTransitionSource::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                comingFrom = bundle["comingFrom"] as CSTransitionSource?
                if (comingFrom == null) {
                    throw IllegalArgumentException("Argument \"comingFrom\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"comingFrom\" is missing and does not have an android:defaultValue")
            }

            // The three optional arguments take the constructor defaults when absent. For example,
            // a Bundle with only title, destination and comingFrom gives withToolbar true,
            // position -1 and navFeatureMenu false.
            val withToolbar: Boolean
            if (bundle.containsKey("withToolbar")) {
                withToolbar = bundle.getBoolean("withToolbar")
            } else {
                withToolbar = true
            }

            val position: Int
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position")
            } else {
                position = -1
            }

            val navFeatureMenu: Boolean
            if (bundle.containsKey("navFeatureMenu")) {
                navFeatureMenu = bundle.getBoolean("navFeatureMenu")
            } else {
                navFeatureMenu = false
            }

            return CategoryFragmentArgs(title, destination, comingFrom, withToolbar, position, navFeatureMenu)
        }

        /**
         * Follows fromBundle's rules without the class loader step, except that a present optional
         * key holding null throws instead of defaulting.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CategoryFragmentArgs {
            val title: String?
            if (savedStateHandle.contains("title")) {
                title = savedStateHandle["title"]
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }

            val destination: CSMenuDestination?
            if (savedStateHandle.contains("destination")) {
                if (!Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java) && !Serializable::class.java.isAssignableFrom(
                        CSMenuDestination::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // The handle's generic get takes its type from the declared local, so no explicit
                // cast is written.
                destination = savedStateHandle["destination"]
            } else {
                throw IllegalArgumentException("Required argument \"destination\" is missing and does not have an android:defaultValue")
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

            // Nullable locals hold the handle's boxed values until the null check below. For
            // example, a handle whose position key maps to null throws, while one lacking the key
            // gets -1.
            val withToolbar: Boolean?
            if (savedStateHandle.contains("withToolbar")) {
                withToolbar = savedStateHandle["withToolbar"]
                if (withToolbar == null) {
                    throw IllegalArgumentException("Argument \"withToolbar\" of type boolean does not support null values")
                }
            } else {
                withToolbar = true
            }

            val position: Int?
            if (savedStateHandle.contains("position")) {
                position = savedStateHandle["position"]
                if (position == null) {
                    throw IllegalArgumentException("Argument \"position\" of type integer does not support null values")
                }
            } else {
                position = -1
            }

            val navFeatureMenu: Boolean?
            if (savedStateHandle.contains("navFeatureMenu")) {
                navFeatureMenu = savedStateHandle["navFeatureMenu"]
                if (navFeatureMenu == null) {
                    throw IllegalArgumentException("Argument \"navFeatureMenu\" of type boolean does not support null values")
                }
            } else {
                navFeatureMenu = false
            }

            return CategoryFragmentArgs(title, destination, comingFrom, withToolbar, position, navFeatureMenu)
        }
    }
}
