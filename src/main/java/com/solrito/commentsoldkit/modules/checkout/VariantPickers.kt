/*
 * A single listener serves both spinners and reads both current selections each time, so a change
 * to either one reports the full pair, size first and then color. The pair is also reported once
 * straight away with the starting selections, before the user touches anything. A spinner with no
 * values is hidden and reports an empty string.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.view.isVisible
import com.solrito.commentsoldkit.entities.CSProduct

// Fills the color and size pickers with a product's colors and sizes (hidden when it has none) and reports each choice
internal fun bindVariantPickers(colors: Spinner, sizes: Spinner, product: CSProduct, onSelected: (size: String, color: String) -> Unit) {
    val listener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // selectedItem is null when a spinner has no items, and that becomes an empty string.
            onSelected(sizes.selectedItem as? String ?: "", colors.selectedItem as? String ?: "")
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }
    // A Spinner can also fire onItemSelected for its first selection after layout, so onSelected
    // may receive the same pair more than once.
    listOf(colors to product.allColors, sizes to product.allSizes).forEach { (spinner, values) ->
        spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, values)
        spinner.isVisible = values.isNotEmpty()
        spinner.onItemSelectedListener = listener
    }
    onSelected(sizes.selectedItem as? String ?: "", colors.selectedItem as? String ?: "")
}
