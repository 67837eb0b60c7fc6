/*
 * Each page keeps only its index and reads its product from the shared view model's observed list.
 * On every change it refreshes the name and description. It either adds the variants picker once
 * or pushes the new product into the existing one. Picks from that picker flow back into the view
 * model as color, size and updating state.
 */
package com.solrito.commentsoldkit.modules.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.R

// One page of the product page's pager (a shop-the-look has one per product): the product's name, description and variants
class ProductFragment : Fragment(), ProductVariantsFragmentListener {

    companion object {
        private const val POSITION = "position"

        /**
         * Only the index goes into arguments, so a recreated page finds its product again once the
         * list is observed.
         */
        fun newInstance(position: Int) = ProductFragment().apply { arguments = bundleOf(POSITION to position) }
    }

    private val viewModel: ProductViewModel
        get() = (requireActivity() as ProductViewModelProvider).provideProductViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val position = requireArguments().getInt(POSITION)
        viewModel.products.observe(viewLifecycleOwner) { products ->
            val product = products.getOrNull(position) ?: return@observe
            view.findViewById<TextView>(R.id.product_name)?.text = product.productName
            view.findViewById<TextView>(R.id.product_description)?.text = product.description
            // Finding the child by container ID keeps one picker across updates, so the shopper's
            // picks survive a new product copy.
            val variants = childFragmentManager.findFragmentById(R.id.product_variants_container) as? ProductVariantsFragment
            if (variants == null) {
                childFragmentManager.beginTransaction().replace(
                    R.id.product_variants_container,
                    ProductVariantsFragment.newInstance(product, viewModel.settingsManager.staticSettings.isShowInventoryCounts, this)
                ).commitAllowingStateLoss()
            } else {
                variants.updateContent(product, false)
            }
        }
    }

    override fun variantSelected(color: String, size: String) {
        viewModel.updateSelectedColor(color)
        viewModel.updateSelectedSize(size)
    }

    override fun isUpdating(updating: Boolean) {
        viewModel.setUpdatingInventory(updating)
    }

    /**
     * ProductVariantsFragment sends its variant-selection events only for the "Product" location.
     */
    override fun getVariantLocation(): String = "Product"
}
