package com.solrito.commentsoldkit.utils

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.Patterns
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Float.convertDpToPx(): Float = this * Resources.getSystem().displayMetrics.density

fun Double.doubleToPriceFormatString(): String = String.format(Locale.US, "$%.2f", this)

// The colour "#RRGGBB" at the given opacity in percent, as "#AARRGGBB"
fun getTintString(color: String, alpha: Int): String =
    String.format("#%02X%s", alpha * 255 / 100, color.removePrefix("#").takeLast(6))

@JvmName("isValidPhoneNumberOf")
fun isValidPhoneNumber(phone: String): Boolean = phone.isValidPhoneNumber()

fun String.isValidPhoneNumber(): Boolean = Patterns.PHONE.matcher(this).matches() && count { it.isDigit() } >= 10

fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.titlecase(Locale.getDefault()) } }

fun String.lowercaseWords(): String = split(" ").joinToString(" ") { it.lowercase() }

// Milliseconds as "HH:MM:SS"
fun Long.toFormattedTimerString(): String {
    val hours = TimeUnit.MILLISECONDS.toHours(this)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % 60
    return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
}

// Paints the button in the shop's brand colour: filled, or outlined; the spotlight form is filled with a lighter press
fun MaterialButton.setBrandColorStateList(color: Int, useSpotLight: Boolean = false, filled: Boolean = false) {
    if (filled || useSpotLight) {
        backgroundTintList = ColorStateList.valueOf(color)
        setTextColor(Color.WHITE)
        rippleColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, if (useSpotLight) 64 else 32))
    } else {
        backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        strokeColor = ColorStateList.valueOf(color)
        setTextColor(color)
    }
}

fun <T : Serializable> Intent.getSerializable(key: String, clazz: Class<T>): T =
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializableExtra(key, clazz)
    else clazz.cast(getSerializableExtra(key)))!!

@JvmName("getSerializableFrom")
fun <T : Serializable> getSerializable(intent: Intent?, key: String, clazz: Class<T>): T? =
    intent?.takeIf { it.hasExtra(key) }?.getSerializable(key, clazz)

// A value that lives as long as the fragment's view: dropped when the view is destroyed, made again on next use
fun <T : Any> Fragment.autoCleaned(init: () -> T): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {
    private var value: T? = null

    init {
        viewLifecycleOwnerLiveData.observeForever { owner ->
            owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    value = null
                }
            })
        }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = value ?: init().also { value = it }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
