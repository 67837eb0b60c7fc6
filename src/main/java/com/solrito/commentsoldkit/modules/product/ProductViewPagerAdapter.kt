package com.solrito.commentsoldkit.modules.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solrito.commentsoldkit.entities.CSProduct

// The product page's pager: a page per product (one, or each product of a shop-the-look)
class ProductViewPagerAdapter(
    fm: FragmentManager,
    val products: MutableList<CSProduct>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = ProductFragment.newInstance(position)

    override fun getCount(): Int = products.size

    // A product already shown is replaced by its newer copy, the others are added
    fun addProducts(newProducts: List<CSProduct>) {
        newProducts.forEach { product ->
            val index = products.indexOfFirst { it.productID == product.productID }
            if (index >= 0) products[index] = product else products.add(product)
        }
    }
}
