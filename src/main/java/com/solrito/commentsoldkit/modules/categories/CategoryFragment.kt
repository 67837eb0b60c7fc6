/*
 * Shows a product feed for a category or collection menu destination. Around the feed it adds a
 * collapsing toolbar, filter tags with a count, and subcategory tabs. Navigation args and
 * selectedFilters go to viewModel.loadDestination, and each CategoryState the view model emits
 * comes back through render. That method submits products to collectionFeedAdapter and, once the
 * list is committed, rebuilds the tabs and the item total. stackSize is copied from each state and
 * decides whether back pops a subcategory or leaves the screen. Filter choices come back from
 * MainActivity's bottom sheet through onFilterOptionsSelected and trigger a reload.
 */
package com.solrito.commentsoldkit.modules.categories

import android.os.Build
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentCategoryBinding
import com.solrito.commentsoldkit.entities.CSCategory
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.entities.CSSubcategory
import com.solrito.commentsoldkit.modules.filter.FilterClearHeaderAdapter
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.filter.FilterHorizontalAdapter
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.autoCleaned
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.show
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_CategoryFragment on top of BaseStateViewBindingFragment, which receives the
 * binding, state and view model types. Implementing FilterOptionsListener lets the filter sheet
 * hand its selection back to this fragment.
 */
@AndroidEntryPoint(BaseStateViewBindingFragment::class)
internal class CategoryFragment : Hilt_CategoryFragment<FragmentCategoryBinding, CategoryState, CategoryViewModel>(),
    FilterFragment.FilterOptionsListener {

    private val args: CategoryFragmentArgs by navArgs()

    override val viewModel: CategoryViewModel by viewModels()
    /**
     * Copied from state.categoryStack.size on every render. Zero or less means this destination is
     * first in the category stack, so back navigates up instead of popping a subcategory.
     */
    private var stackSize: Int = 0

    /**
     * The current selection is passed to every loadDestination call, to the filter sheet and to
     * the tags adapter. onFilterOptionsSelected replaces it as a whole.
     */
    internal var selectedFilters: CSSelectedFilterOptions = CSSelectedFilterOptions()

    /**
     * The method references route item and favorite clicks back into this fragment.
     * shouldShowFavorites is read once, when this lambda builds the adapter, not on each bind.
     */
    internal val collectionFeedAdapter by autoCleaned({
        CollectionFeedAdapter(
            ::onFeedItemClicked,
            ::onFavoriteClicked,
            viewModel.shouldShowFavorites()
        )
    })

    private var initialLoad: Boolean = true

    /**
     * Placed ahead of the tags in the ConcatAdapter built in initView, so the clear-all item comes
     * first in the horizontal row.
     */
    private val filterClearAllAdapter by autoCleaned({
        FilterClearHeaderAdapter(ClearFiltersAction(this))
    })

    /**
     * The adapter takes selectedFilters as it is when the lambda runs. Any later replacement of
     * selectedFilters must be pushed in with setFilters, as onFilterOptionsSelected does.
     */
    internal var filterTagsAdapter by autoCleaned({
        FilterHorizontalAdapter(selectedFilters, FilterTagAction(this))
    })
        private set

    override fun initView() {
        // Applies only on API 30 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            // keep the filter layout transition from animating its parent hierarchy
            (binding.categoryFilterLayout.getViewById(R.id.outer_filter_layout) as ViewGroup).layoutTransition.setAnimateParentHierarchy(
                false
            )
        }
        if (args.withToolbar) {
            // Registered only when the toolbar is shown, with this fragment as lifecycle owner. It
            // is created enabled, so it handles back presses while the fragment is active.
            activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The same branch appears in the home menu handler and in render.
                    // MainActivity's view model is flagged as a back press, and the destination is
                    // cleared before navigating up.
                    if (stackSize <= 0) {
                        (activity as? MainActivity)?.viewModel?.setWasBackPressEvent(true)
                        // if we are using this destination first in the nav stack, then navigate up
                        viewModel.clearDestination()
                        findNavController().navigateUp()
                    } else {
                        // if there is a category stack then pop back those
                        viewModel.handleBackPress()
                    }
                }
            })
        }
        // The tabs are shown and tinted up front. addCategoryTabs and handleCollection may later
        // hide them, depending on the loaded content.
        with(binding.categoryFilterLayout) {
            tabLayout.show()
            setSelectedTabIndicatorColor(viewModel.getTintColor())
        }

        binding.categoryFilterLayout.setupFilterTagsList(ConcatAdapter(filterClearAllAdapter, filterTagsAdapter))

        binding.categoryFilterLayout.onFilterButtonClicked {
            activity?.let { activity ->
                viewModel.viewFiltersEvent()
                // Category and Collection destinations pass their own id and matching source to
                // the sheet. Any other destination, including a null one, opens the sheet with
                // only the filters and the UNKNOWN source.
                when (args.destination) {
                    is CSMenuDestination.Category -> (activity as MainActivity).showFilterBottomSheet(
                        selectedCategoryID = (args.destination as CSMenuDestination.Category).id,
                        selectedFilterOptions = selectedFilters,
                        source = CSTransitionSource.CATEGORY,
                        filterOptionsListener = this
                    )
                    is CSMenuDestination.Collection -> (activity as MainActivity).showFilterBottomSheet(
                        selectedCollectionID = (args.destination as CSMenuDestination.Collection).id,
                        selectedFilterOptions = selectedFilters,
                        source = CSTransitionSource.COLLECTION,
                        filterOptionsListener = this
                    )
                    else -> {
                        (activity as MainActivity).showFilterBottomSheet(
                            selectedFilterOptions = selectedFilters,
                            source = CSTransitionSource.UNKNOWN,
                            filterOptionsListener = this
                        )
                    }
                }
            }
        }

        setupMenu()

        setupViews()
    }

    /**
     * The filter views are refreshed and the destination reloaded with the current filters on
     * every resume, including a return from ProductActivity.
     */
    override fun onResume() {
        super.onResume()
        updateFiltersView()
        if (!args.navFeatureMenu || (args.navFeatureMenu && initialLoad)) {
            initialLoad = false
        }
        loadDestination()
        filterTagsAdapter.notifyDataSetChanged()
    }

    /**
     * A null destination loads nothing, so render receives no new state from here.
     */
    private fun loadDestination() {
        args.destination?.let { destination ->
            viewModel.loadDestination(destination, selectedFilters, args.comingFrom, args.position)
        }
    }

    private fun setupMenu() {
        // Bound to viewLifecycleOwner at RESUMED, so the provider acts only while this fragment is
        // resumed. It returns true for every item, including ones other than home.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            override fun onPrepareMenu(menu: Menu) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == android.R.id.home) {
                    // Skips navigation when the fragment is no longer attached, because
                    // findNavController needs a fragment that is still hosted.
                    if (isAdded) {
                        if (stackSize <= 0) {
                            (activity as? MainActivity)?.viewModel?.setWasBackPressEvent(true)
                            // if we are using this destination first in the nav stack, then navigate up
                            viewModel.clearDestination()
                            findNavController().navigateUp()
                        } else {
                            // if there is a category stack then pop back those
                            viewModel.handleBackPress()
                        }
                    }
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupViews() {
        with(binding.categoryCollapsingToolbar) {
            visibility = if (args.withToolbar) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        with(binding.categoryFeedList) {
            adapter = collectionFeedAdapter
        }

        // The navigation icon always defers to the view model, without the stackSize check used by
        // the other back paths.
        binding.categoryAppbar.setNavigationOnClickListener {
            viewModel.handleBackPress()
        }

        // Search and cart are delegated to MainActivity and reported as handled. Any other item
        // returns false and is left unhandled here.
        binding.categoryAppbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.main_top_search -> {
                    (activity as? MainActivity)?.pressSearchClick()
                    true
                }
                R.id.main_top_cart -> {
                    (activity as? MainActivity)?.handleCartPress()
                    true
                }
                else -> {
                    false
                }
            }
        }

        binding.categoryFeedList.addOnScrollListener(CategoryScrollListener(binding, this))
    }

    /**
     * Refreshes the tag row and count, then reloads using whatever selectedFilters currently
     * holds.
     */
    internal fun handleFiltersChanged() {
        updateFiltersView()
        loadDestination()
    }

    /**
     * For example, three selected filters show the tag row with a count of 3. An empty selection
     * hides the row and sets the count to 0.
     */
    private fun updateFiltersView() {
        with(binding.categoryFilterLayout) {
            setFilterTagsVisibility(selectedFilters.size > 0)
            updateFilterCount(selectedFilters.size)
        }
        filterTagsAdapter.notifyDataSetChanged()
    }

    /**
     * When the view model asks to navigate up, the loading and visibility updates below are
     * skipped entirely.
     */
    override fun render(state: CategoryState) {
        // keep the category stack size for back handling
        stackSize = state.categoryStack.size
        // backtrack in the nav stack
        if (state.isNavigatingUp == true) {
            (activity as? MainActivity)?.viewModel?.setWasBackPressEvent(true)
            // if we are using this destination first in the nav stack, then navigate up

            viewModel.clearDestination()
            findNavController().navigateUp()
        } else {
            binding.categoryAppBarLayout.visibility = if (state.isLoading) View.INVISIBLE else View.VISIBLE
            // This branch runs only while loading, so setExpanded receives true. The hidden app
            // bar is therefore expanded when it reappears.
            if (binding.categoryAppBarLayout.visibility == View.INVISIBLE) {
                binding.categoryAppBarLayout.setExpanded(state.isLoading)
            }

            binding.categoryProgressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            binding.categoryFeedList.visibility = if (state.isLoading) View.INVISIBLE else View.VISIBLE
            // During load-more the filter layout keeps its visibility, so it does not hide while
            // the next page loads.
            if (!state.loadMore) {
                binding.categoryFilterLayout.visibility = if (state.isLoading) View.INVISIBLE else View.VISIBLE
            }
            if (!state.isLoading) {
                binding.categoryFeedList.show()
                // A category takes precedence. Otherwise the collection path runs only for a
                // non-blank collectionID and non-null products, and the feed stays as it was.
                if (state.category != null) {
                    binding.categoryCollapsingToolbar.title = state.category.title
                    handleCategory(
                        loadMore = state.loadMore,
                        category = state.category,
                        products = state.products,
                        totalItems = viewModel.totalItemCount()
                    )
                } else {
                    if (state.collectionID.isNotBlank()) {
                        if (!state.menuTitle.isNullOrBlank()) {
                            binding.categoryCollapsingToolbar.title = state.menuTitle
                        }
                        state.products?.let { productList ->
                            handleCollection(
                                loadMore = state.loadMore,
                                products = productList,
                                totalItems = viewModel.totalItemCount()
                            )
                        }
                    }
                }
            }
            // Feature-menu navigation shows a title from the args, else menuTitle, else an empty
            // string. Otherwise the title is hidden and the tabs shown, though a later submitList
            // callback can change tab visibility again.
            with(binding.categoryFilterLayout) {
                if (args.navFeatureMenu) {
                    args.title?.let { title ->
                        setTitle(title)
                    } ?: run {
                        setTitle(state.menuTitle ?: "")
                    }
                } else {
                    isTitleVisible(false)
                    setTabLayoutVisibility(true)
                }
            }
        }
    }

    private fun handleCategory(
        loadMore: Boolean?,
        category: CSCategory,
        products: List<CSFeedProduct>?,
        totalItems: Int = 0
    ) {
        // The callback runs once the list is committed, which can be after render returns.
        // Scrolling to the top happens only when loadMore is exactly false and not in feature-menu
        // mode. post defers the scroll until the feed has laid out the new items.
        products?.let { list ->
            collectionFeedAdapter.submitList(list) {
                binding.categoryFilterLayout.updateFilterTotalItems(totalItems)
                addCategoryTabs(category.id, category.subcategory)
                if (!args.navFeatureMenu) {
                    if (loadMore == false) {
                        // scroll to the top of the category list
                        binding.categoryFeedList.post {
                            if (isAdded) {
                                binding.categoryFeedList.scrollToPosition(0)
                            }
                        }
                    }
                }
            }
        }
        // Non-null products decide the empty view directly. With null products the adapter's
        // current list decides, e.g. five items already shown keep it GONE.
        binding.categoryEmptySearchResults.root.visibility = if (products?.isNotEmpty() ?: collectionFeedAdapter.currentList.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Listeners are cleared before the tabs are removed and re-added, so rebuilding does not
     * notify a stale listener. Visibility is set first because tabsVisible is read right after.
     */
    private fun addCategoryTabs(categoryID: Int, subCategoryList: List<CSSubcategory>) {
        binding.categoryFilterLayout.setTabLayoutVisibility(subCategoryList.isNotEmpty())
        with(binding.categoryFilterLayout) {
            clearOnTabSelectedListeners()
            removeAllTabs()
            // When the layout reports tabs hidden, no tabs are added and no selection listener is
            // attached.
            if (!tabsVisible) return
            // The first tab is the parent category itself, using its id, and it is selected. The
            // listener is attached only after this selection, so it is not triggered by it.
            tabLayout.newTab().apply {
                text = getString(R.string.feed)
                id = categoryID
                tabLayout.addTab(this)
                tabLayout.selectTab(this)
            }
            subCategoryList.forEach {
                tabLayout.newTab().apply {
                    text = it.title
                    id = it.id
                    tabLayout.addTab(this)
                }
            }

            // The listener receives the parent category id and this fragment, after every tab is
            // in place.
            tabLayout.addOnTabSelectedListener(CategoryTabSelectedListener(categoryID, this@CategoryFragment))
        }
    }

    private fun handleCollection(
        loadMore: Boolean?,
        products: List<CSFeedProduct>,
        totalItems: Int = 0
    ) {
        // Collections have no subcategory tabs, so the tab layout is hidden.
        if (binding.categoryFilterLayout.tabLayout.isVisible) {
            binding.categoryFilterLayout.tabLayout.hide()
        }
        collectionFeedAdapter.submitList(products) {
            binding.categoryFilterLayout.updateFilterTotalItems(totalItems)
            if (!args.navFeatureMenu && loadMore == false) {
                // scroll to the top of the category list
                binding.categoryFeedList.post {
                    if (isAdded) {
                        binding.categoryFeedList.scrollToPosition(0)
                    }
                }
            }
        }

        binding.categoryEmptySearchResults.root.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        // On an empty result the total is set to 0 at once and the filter layout is forced
        // visible, so filters stay reachable from the empty screen.
        if (products.isEmpty()) {
            binding.categoryFilterLayout.updateFilterTotalItems(0)
            binding.categoryFilterLayout.visibility = View.VISIBLE
        }
    }

    internal fun onFeedItemClicked(product: CSFeedProduct, bindingAdapterPosition: Int) {
        viewModel.logContentViewEvent(product)
        // The shared holder is filled before ProductActivity starts. The source is CATEGORY when
        // the current state has a category, otherwise COLLECTION.
        CSTransitionHolderSingleton.getInstance().also { holder ->
            holder.setProduct(product.toCSProduct())
            holder.setSource(
                if (viewModel.currentState.category != null) CSTransitionSource.CATEGORY
                else CSTransitionSource.COLLECTION
            )
            holder.setRemovable(false)
            holder.setEditMode(true)
        }
        // comingFrom is read back from the holder's source just set, so it matches it: CATEGORY
        // gives "Category", anything else "Collection".
        startActivity(
            ProductActivity.newInstance(
                context = activity,
                prodId = product.productID.toString(),
                comingFrom = if (CSTransitionHolderSingleton.getInstance().source == CSTransitionSource.CATEGORY)
                    "Category" else "Collection",
                position = bindingAdapterPosition
            )
        )
    }

    /**
     * The flag is the new state: true calls favorite, false calls unFavorite for the same product
     * id.
     */
    internal fun onFavoriteClicked(productId: Int, isFavorite: Boolean) {
        if (isFavorite) {
            viewModel.favorite(productId)
        } else {
            viewModel.unFavorite(productId)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCategoryBinding {
        return FragmentCategoryBinding.inflate(inflater, container, false)
    }

    /**
     * The apply event is logged first. The new selection then goes to the adapter before the views
     * refresh and the destination reloads with it.
     */
    override fun onFilterOptionsSelected(filters: CSSelectedFilterOptions) {
        viewModel.applyFilterEvent()
        selectedFilters = filters
        filterTagsAdapter.setFilters(selectedFilters)
        updateFiltersView()
        loadDestination()
        filterTagsAdapter.notifyDataSetChanged()
    }
}
