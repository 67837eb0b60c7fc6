/*
 * The tab row keeps no selection of its own. It redraws every tab when the pager's adapter reports
 * a data change or the pager turns a page. Each bind compares its position with the pager's
 * current item. The tab list and the pager's pages must be in the same order, since a tab's index
 * is used as the page index.
 */
package com.solrito.commentsoldkit.modules.product

import android.database.DataSetObserver
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solrito.commentsoldkit.entities.CSProduct

// The shop-the-look's products as tabs over the product pager: the current one stands out, a tap turns to its page
class ProductTabAdapter(
    private val viewPager: ViewPager,
    private val listener: TabsAdapterListener
) : RecyclerView.Adapter<ProductTabAdapter.TabViewHolder>() {

    interface TabsAdapterListener {
        fun getTabProducts(): MutableList<CSProduct>
    }

    class TabViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    init {
        /**
         * The pager needs its adapter set before this adapter is built; otherwise the safe call
         * skips registering and data changes won't redraw the tabs.
         */
        viewPager.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = notifyDataSetChanged()
        })
    }

    /**
     * setPadding takes pixels, so tab spacing varies with screen density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabViewHolder(TextView(parent.context).apply { setPadding(32, 16, 32, 16) })

    override fun getItemCount(): Int = listener.getTabProducts().size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val selected = position == viewPager.currentItem
        holder.title.text = listener.getTabProducts()[position].productName
        holder.title.isSelected = selected
        holder.title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // Reading bindingAdapterPosition at tap time keeps a recycled holder pointing at its
        // current tab.
        holder.title.setOnClickListener { viewPager.currentItem = holder.bindingAdapterPosition }
    }
}
