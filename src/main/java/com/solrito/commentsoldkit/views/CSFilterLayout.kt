/*
 * Inflates its child views from one layout into itself and keeps references to them. It then
 * offers small setters that show, hide or fill each part: the tab strip, title, filter button
 * text, total count and a horizontal list of filter tags fed by the caller's ConcatAdapter. The
 * tab strip is also public as tabLayout.
 */
package com.solrito.commentsoldkit.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.solrito.commentsoldkit.R

// The bar above a product list: its title, the filter button with the number of filters in use,
// the number of products found, the tags of the filters in use and the sub-category tabs
class CSFilterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val tabLayout: TabLayout
    /**
     * Holds the last value passed to setTabLayoutVisibility; changing tabLayout's visibility
     * directly does not update it.
     */
    var tabsVisible: Boolean = true
        private set

    private val titleView: TextView
    private val filterButton: MaterialButton
    private val totalItemsView: TextView
    private val filterTagsList: RecyclerView

    init {
        // attachToRoot is true, so the inflated views become children of this one and the lookups
        // below find them. requireViewById throws if an id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.view_filter_layout, this, true)
        tabLayout = requireViewById(R.id.filter_tab_layout)
        titleView = requireViewById(R.id.filter_title)
        filterButton = requireViewById(R.id.filter_button)
        totalItemsView = requireViewById(R.id.filter_total_items)
        filterTagsList = requireViewById(R.id.filter_tags_list)
        filterTagsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Starts the button on its plain label.
        updateFilterCount(0)
    }

    fun setSelectedTabIndicatorColor(color: Int) {
        tabLayout.setSelectedTabIndicatorColor(color)
    }

    fun setTabLayoutVisibility(visible: Boolean) {
        tabsVisible = visible
        tabLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun clearOnTabSelectedListeners() {
        tabLayout.clearOnTabSelectedListeners()
    }

    fun removeAllTabs() {
        tabLayout.removeAllTabs()
    }

    fun setupFilterTagsList(adapter: ConcatAdapter) {
        filterTagsList.adapter = adapter
    }

    fun onFilterButtonClicked(action: () -> Unit) {
        filterButton.setOnClickListener { action() }
    }

    fun setFilterTagsVisibility(visible: Boolean) {
        filterTagsList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateFilterCount(count: Int) {
        // Example: 2 fills filter_button_count with 2, while 0 or a negative count shows
        // filter_button_label.
        filterButton.text = if (count > 0) {
            context.getString(R.string.filter_button_count, count)
        } else {
            context.getString(R.string.filter_button_label)
        }
    }

    fun updateFilterTotalItems(totalItems: Int) {
        // totalItems both picks the locale's plural form and fills in the number, so 1 and 5 can
        // read differently.
        totalItemsView.text = resources.getQuantityString(R.plurals.filter_total_items, totalItems, totalItems)
    }

    fun showTotalItems(show: Boolean) {
        totalItemsView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun isTitleVisible(visible: Boolean) {
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
