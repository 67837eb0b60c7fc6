/*
 * Shows a two-column product feed, with a horizontal carousel of live replays and a row of filter
 * tags above it, all fed by LiveData from an activity-scoped MyFeedViewModel. onCreateView builds
 * the adapters and listeners, wires the scroll listeners, starts a cold load and then subscribes
 * to the view model. Product pages arrive through feedProducts and are appended by
 * addProductsToFeed, which can request further pages itself. Filter choices come back through
 * FilterOptionsListener, replace selectedFilters and trigger another cold load.
 */
package com.solrito.commentsoldkit.modules.myfeed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentMyFeedBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSLiveReplay
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.filter.FilterClearHeaderAdapter
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.filter.FilterHorizontalAdapter
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.search.adapters.FeedAdapter
import com.solrito.commentsoldkit.modules.search.adapters.LiveReplaysAdapter
import com.solrito.commentsoldkit.utils.autoCleaned
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class MyFeedFragment :
    Hilt_MyFeedFragment(), FilterFragment.FilterOptionsListener {
    private lateinit var binding: FragmentMyFeedBinding

    /**
     * Scoped to the host activity, so its state and LiveData outlive this fragment's view and are
     * shared with other fragments of that activity.
     */
    internal val viewModel: MyFeedViewModel by activityViewModels()

    /**
     * Starts with an empty filter set and is refreshed through setFilters whenever the filter
     * sheet reports new options.
     */
    internal val filterTagsAdapter: FilterHorizontalAdapter by autoCleaned { FilterHorizontalAdapter(CSSelectedFilterOptions(), FilterTagsListener(this)) }
    private val filterClearAllAdapter: FilterClearHeaderAdapter by autoCleaned { FilterClearHeaderAdapter(FilterClearAllListener(this)) }

    /**
     * Puts the clear-all header ahead of the tags in one horizontal list.
     */
    private val filterTagsConcatAdapter: ConcatAdapter by autoCleaned { ConcatAdapter(filterClearAllAdapter, filterTagsAdapter) }

    private var transitionSource: CSTransitionSource? = null
    /**
     * The feedAdapter initializer reads this field, so it must be assigned before the adapter is
     * first built; onCreateView assigns it before the adapter is touched.
     */
    private var feedAdapterListener: FeedAdapter.FeedAdapterListener? = null
    /**
     * Stays null if there is no activity when the view is created, which is why every use goes
     * through ?.let.
     */
    private var liveReplaysAdapter: LiveReplaysAdapter? = null
    private val feedAdapter by autoCleaned {
        FeedAdapter(
            ArrayList(),
            activity,
            CSTransitionSource.FEED,
            feedAdapterListener,
            viewModel.settingsManager,
            viewModel.dataStorage,
            viewModel.csLogger
        )
    }

    /**
     * Appends a batch of replays and keeps the carousel and its title in step with whether there
     * is anything to show.
     */
    private fun updateLiveReplays(replays: MutableList<CSLiveReplay>) {
        activity?.let { ourActivity ->
            liveReplaysAdapter?.let {
                // Hides only when both the batch and the adapter are empty; an empty batch with 5
                // replays already loaded takes the else branch, so the views stay visible.
                if (replays.isEmpty() && (it.itemCount <= 0)) {
                    binding.liveReplaysView.visibility = View.GONE
                    binding.liveSalesTitle.visibility = View.GONE
                } else {
                    binding.liveReplaysView.visibility = View.VISIBLE
                    binding.liveSalesTitle.visibility = View.VISIBLE
                    ourActivity.runOnUiThread { it.addLiveReplays(replays) }
                }
            }
            liveReplaysAdapter?.let {
                if (it.itemCount > 0) {
                    binding.liveReplaysView.visibility = View.VISIBLE
                    binding.liveSalesTitle.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered afresh on each onCreateView.
     */
    private fun observeData() {
        viewModel.totalItemCount.observe(viewLifecycleOwner) { totalItems ->
            binding.filterSearchContainer.updateFilterTotalItems(totalItems)
        }
        viewModel.favorites.observe(viewLifecycleOwner) {
            feedAdapter.notifyDataSetChanged()
        }
        // Only an explicit true clears the carousel; false or null does nothing.
        viewModel.clearLiveReplays.observe(viewLifecycleOwner) { clearLiveReplays ->
            if (clearLiveReplays == true) {
                liveReplaysAdapter?.clear()
            }
        }
        viewModel.liveReplays.observe(viewLifecycleOwner) { liveReplays ->
            updateLiveReplays(liveReplays)
        }
        viewModel.clearFeed.observe(viewLifecycleOwner) { clearFeed ->
            if (clearFeed == true) {
                clearFeed()
            }
        }
        // A null page adds nothing, but the refresh spinner is stopped either way.
        viewModel.feedProducts.observe(viewLifecycleOwner) { newProducts ->
            newProducts?.let { addProductsToFeed(it) }
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * On every resume it rebinds all rows, asks again for the first page of live replays (id 0)
     * and records a feed-view event.
     */
    override fun onResume() {
        super.onResume()
        feedAdapter.notifyDataSetChanged()
        filterTagsAdapter.notifyDataSetChanged()
        viewModel.requestLiveReplays(0)
        viewModel.viewMyFeedEvent()
    }

    private fun updateShowFilterTotalItems(numFiltersEnabled: Int) {
        binding.filterSearchContainer.showTotalItems(numFiltersEnabled != 0)
    }

    /**
     * Stops the refresh indicator, then empties the adapter's list, notifying only when there was
     * something to remove.
     */
    private fun clearFeed() {
        setControlsDisabled()
        if (!feedAdapter.feedProducts.isNullOrEmpty()) {
            feedAdapter.feedProducts.clear()
            feedAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebinds the feed rows whenever the fragment's menu is reported visible.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            feedAdapter.notifyDataSetChanged()
        }
    }

    private fun addProductsToFeed(products: MutableList<CSFeedProduct?>) {
        // Works on a copy, so the list held by the LiveData is not changed by the removal below.
        val newProducts = products.toMutableList()
        newProducts.removeIf { product -> isEmptyFeedEntry(product) }
        val positionStart = feedAdapter.feedProducts.size
        feedAdapter.feedProducts.addAll(newProducts)
        // A full refresh for the first page; later pages notify only the appended range. For
        // example, 6 rows plus 4 kept gives notifyItemRangeInserted(6, 4).
        if (positionStart == 0) {
            feedAdapter.notifyDataSetChanged()
        } else {
            feedAdapter.notifyItemRangeInserted(positionStart, newProducts.size)
        }
        // Keep requesting pages while the feed is too short to fill the screen
        if (feedAdapter.feedProducts.size < 10 && !viewModel.isEndOfFeed()) {
            startSearchFromDefaults(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyFeedBinding.inflate(layoutInflater, container, false)
        transitionSource = CSTransitionHolderSingleton.getInstance().source

        activity?.let {
            liveReplaysAdapter = LiveReplaysAdapter(
                it,
                viewModel.settingsManager,
                CSTransitionSource.CAROUSEL
            )
        }

        feedAdapterListener = object : FeedAdapter.FeedAdapterListener {
            override fun favoriteButtonClicked(productId: Int, isFavorite: Boolean) {
                if (isFavorite) {
                    viewModel.favorite(productId)
                } else {
                    viewModel.unFavorite(productId)
                }
            }
        }

        binding.recyclerView.setHasFixedSize(true)
        // Keeps up to 50 off-screen row views bound, so scrolling back does not rebind them.
        binding.recyclerView.setItemViewCacheSize(50)
        val tint = viewModel.settingsManager.getAppConfig().colors.tint
        // Only the exact string "#000000" falls back to the dark resource color; any other value
        // goes to Color.parseColor, which throws IllegalArgumentException if the string cannot be
        // parsed.
        if (tint != "#000000") {
            binding.swipeRefresh.setColorSchemeColors(Color.parseColor(tint))
        } else {
            binding.swipeRefresh.setColorSchemeResources(R.color.csDarkColor)
        }

        // Pull-to-refresh reloads the feed from scratch, reloads the first replay page and updates
        // the live banner when the host is MainActivity.
        binding.swipeRefresh.setOnRefreshListener {
            coldLoad()
            viewModel.requestLiveReplays(0)
            (activity as? MainActivity)?.updateIsLiveBanner()
        }

        binding.filterSearchContainer.isTitleVisible(true)
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
            )
        feedAdapter.setHasStableIds(true)
        binding.recyclerView.adapter = feedAdapter
        binding.liveReplaysView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.liveReplaysView.adapter = liveReplaysAdapter

        // Results of this first request come back through the feedProducts observer that
        // observeData registers below.
        coldLoad()
        binding.filterSearchContainer.setupFilterTagsList(filterTagsConcatAdapter)

        setRecyclerViewScrollListener()
        setLiveReplaysRecyclerViewScrollListener()
        // The cast here requires the host activity to be MainActivity; the sheet reports its
        // choice back through onFilterOptionsSelected.
        binding.filterSearchContainer.onFilterButtonClicked {
            viewModel.viewFiltersFeed()
            (activity as MainActivity).showFilterBottomSheet(
                selectedFilterOptions = selectedFilters,
                source = CSTransitionSource.FEED,
                filterOptionsListener = this
            )
        }
        binding.filterSearchContainer.setTabLayoutVisibility(false)
        binding.filterSearchContainer.showTotalItems(false)
        observeData()

        return binding.root
    }
    
    private fun setControlsDisabled() {
        binding.swipeRefresh.isRefreshing = false
    }

    // Loads the next page when the scroll view is scrolled down to its bottom
    private fun setRecyclerViewScrollListener() {
        // Listens on the outer scroll view, not on the grid, because the grid scrolls inside it.
        binding.nestedScrollView.setOnScrollChangeListener { view, _, scrollY, _, oldScrollY ->
            if (view != null) {
                val lastChild = (view as ViewGroup).getChildAt(view.childCount - 1)
                if (lastChild != null) {
                    // True when scrolling down with the bottom edge reached; with a last child
                    // 3000 px tall and a 1000 px view, any downward move to scrollY 2000 or more
                    // qualifies, and each such event sends a request.
                    val isDown = scrollY >= ((lastChild.measuredHeight) - view.measuredHeight)
                            && scrollY > oldScrollY
                    if (isDown) {
                        startSearchFromDefaults(false)
                    }
                }
            }
        }
    }

    private fun setLiveReplaysRecyclerViewScrollListener() {
        binding.liveReplaysView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                liveReplaysAdapter?.let {
                    // Fires each time the last replay is fully visible during a scroll, asking for
                    // replays after the last loaded id.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == it.itemCount - 1) {
                        viewModel.requestLiveReplays(it.getLastLiveReplayID())
                    }
                }

            }
        })
    }

    /**
     * Refreshes the filter views, requests products for the current filters and syncs the
     * carousel's visibility with the adapter's item count.
     */
    internal fun startSearchFromDefaults(coldStart: Boolean) {
        updateFilterViews()
        viewModel.requestProducts(selectedFilters, coldStart)
        liveReplaysAdapter?.let {
            binding.liveReplaysView.visibility = if (it.itemCount > 0) View.VISIBLE else View.GONE
            binding.liveSalesTitle.visibility = if (it.itemCount > 0) View.VISIBLE else View.GONE
        }
    }

    internal fun coldLoad() {
        // Posted so the scroll to the top runs after any pending layout of the scroll view.
        binding.nestedScrollView.post {
            binding.nestedScrollView.smoothScrollTo(0, 0)
        }
        startSearchFromDefaults(true)
    }

    /**
     * Read by the filter button when it opens the sheet, so the sheet starts from the current
     * selection.
     */
    var selectedFilters = CSSelectedFilterOptions()
    override fun onFilterOptionsSelected(newFilters: CSSelectedFilterOptions) {
        // Records the event, stores the new filters and updates the tag list before the cold load,
        // so the request uses the new selection; coldLoad runs updateFilterViews again through
        // startSearchFromDefaults.
        viewModel.applyFiltersFeed()
        selectedFilters = newFilters
        filterTagsAdapter.setFilters(newFilters)
        updateFilterViews()
        coldLoad()
    }

    internal fun updateFilterViews() {
        with(binding.filterSearchContainer) {
            // Tags and the total-item count are shown only while at least one filter is selected;
            // the count badge always gets the current size.
            setFilterTagsVisibility(selectedFilters.size != 0)
            updateFilterCount(selectedFilters.size)
            setTitle(getString(R.string.recently_added))
            updateShowFilterTotalItems(selectedFilters.size)
            filterTagsAdapter.notifyDataSetChanged()
        }
    }

    companion object {
         /**
          * Builds the fragment with the flag stored under the "IN_STOCK" key in its arguments
          * bundle.
          */
         fun newInstance(inStock: Boolean): MyFeedFragment {
            val args = Bundle()
            args.putBoolean("IN_STOCK", inStock)
            val fragment = MyFeedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
