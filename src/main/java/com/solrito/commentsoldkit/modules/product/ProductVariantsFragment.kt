/*
 * Turns the product's colors and sizes into two chip groups, each read as one pick (the first
 * checked chip). Both groups are rebuilt from scratch on every product update, and the chip whose
 * value matches the last pick, ignoring case, is re-checked. A color change rebuilds the sizes so
 * their counts follow the color, and every pick goes to the listener. For the "Product" location,
 * a select-variant event for the matching inventory entry also goes to both event services.
 * newInstance sets the product, flag and listener as plain fields, and the groups exist only
 * between onCreateView and onDestroyView.
 */
package com.solrito.commentsoldkit.modules.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.utils.capitalizeWords
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The product's colors and sizes as choices. Each pick goes to the listener; with inventory counts on, each size
 * shows how many are left in the chosen color.
 */
@AndroidEntryPoint(Fragment::class)
class ProductVariantsFragment : Hilt_ProductVariantsFragment() {

    @Inject
    lateinit var freshpaintService: FreshpaintEventService

    @Inject
    lateinit var dataLakeService: DataLakeService

    private var product: CSProduct? = null
    private var showInventoryCounts = false
    private var listener: ProductVariantsFragmentListener? = null
    /**
     * A pick is stored as the chip's tag, the raw value from the product, and is empty when
     * nothing is chosen.
     */
    private var selectedColor = ""
    private var selectedSize = ""
    private var colorGroup: ChipGroup? = null
    private var sizeGroup: ChipGroup? = null
    /**
     * filling is true while fill rebuilds a group, so the checked-state listeners ignore the
     * changes made by removing and re-checking chips.
     */
    private var filling = false

    companion object {
        fun newInstance(
            product: CSProduct,
            showInventoryCounts: Boolean,
            listener: ProductVariantsFragmentListener
        ): ProductVariantsFragment {
            val fragment = ProductVariantsFragment()
            fragment.product = product
            fragment.showInventoryCounts = showInventoryCounts
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_product_variants, container, false)
        colorGroup = view.findViewById(R.id.variant_colors)
        sizeGroup = view.findViewById(R.id.variant_sizes)
        colorGroup?.setOnCheckedStateChangeListener { group, checkedIds ->
            if (filling) return@setOnCheckedStateChangeListener
            // The tag holds the raw value while the text holds a display label, so the pick is
            // read from the tag.
            selectedColor = checkedIds.firstOrNull()?.let { group.findViewById<Chip>(it)?.tag as? String } ?: ""
            // Sizes are rebuilt before the listener is told, so the counts already reflect the new
            // color.
            showSizes()
            selectionChanged()
        }
        sizeGroup?.setOnCheckedStateChangeListener { group, checkedIds ->
            if (filling) return@setOnCheckedStateChangeListener
            selectedSize = checkedIds.firstOrNull()?.let { group.findViewById<Chip>(it)?.tag as? String } ?: ""
            selectionChanged()
        }
        showChoices()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        colorGroup = null
        // Once the view is gone the groups are dropped, and a later updateContent only stores the
        // product until onCreateView shows it.
        sizeGroup = null
    }

    // The product changed (new stock); the picks stay when they still exist
    fun updateContent(product: CSProduct?, isUpdating: Boolean) {
        product?.let { this.product = it }
        if (colorGroup != null) showChoices()
        // The listener hears the updating flag even when no product is passed.
        listener?.isUpdating(isUpdating)
    }

    private fun showChoices() {
        val product = product ?: return
        colorGroup?.visibility = if (product.hasNoColors) View.GONE else View.VISIBLE
        colorGroup?.let { fill(it, product.allColors, selectedColor) { it.capitalizeWords() } }
        showSizes()
    }

    private fun showSizes() {
        val product = product ?: return
        sizeGroup?.visibility = if (product.hasNoSizes) View.GONE else View.VISIBLE
        sizeGroup?.let {
            // A size's count sums the quantities of entries with that size and, once a color is
            // picked, that color; negative quantities count as zero. Example: M/red 3, M/blue -2,
            // M/blue 4 gives "M (7)" with no color and "M (4)" with blue.
            fill(it, product.allSizes, selectedSize) { size ->
                val left = product.inventory.filter { variant ->
                    variant.size.equals(size, true) && (selectedColor.isEmpty() || variant.color.equals(selectedColor, true))
                }.sumOf { variant -> variant.quantity.coerceAtLeast(0) }
                if (showInventoryCounts) "${size.uppercase()} ($left)" else size.uppercase()
            }
        }
    }

    private fun fill(group: ChipGroup, values: List<String>, selected: String, label: (String) -> String) {
        filling = true
        // New chips get freshly generated IDs, so the old check is lost, and matching against
        // selected puts it back.
        group.removeAllViews()
        values.forEach { value ->
            group.addView(Chip(group.context).apply {
                id = View.generateViewId()
                tag = value
                text = label(value)
                isCheckable = true
            })
            // The chip just added is the last child, and checking it by its generated ID restores
            // the pick.
            if (value.equals(selected, true)) group.check(group.getChildAt(group.childCount - 1).id)
        }
        filling = false
    }

    private fun selectionChanged() {
        listener?.variantSelected(selectedColor, selectedSize)
        val product = product ?: return
        // Other hosts of this picker still get the listener call, but no events are sent for them.
        if (listener?.getVariantLocation() != "Product") return
        // An entry matches the picked color and size together, or only the color when the product
        // has no sizes, or only the size when it has no colors. The last match is reported.
        // Example: on a product without sizes, picking red reports the last red entry.
        product.inventory.lastOrNull {
            it.color.equals(selectedColor, true) && it.size.equals(selectedSize, true) ||
                it.color.equals(selectedColor, true) && product.hasNoSizes ||
                it.size.equals(selectedSize, true) && product.hasNoColors
        }?.let {
            freshpaintService.selectVariantProductDetail(it)
            dataLakeService.selectVariantProductDetail(it)
        }
    }
}
