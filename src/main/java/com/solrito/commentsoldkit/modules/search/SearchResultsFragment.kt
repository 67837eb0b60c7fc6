package com.solrito.commentsoldkit.modules.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.solrito.commentsoldkit.databinding.FragmentSearchResultsBinding
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.base.BaseFragment
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.search.adapters.FeedAdapter
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.autoCleaned
import dagger.hilt.android.AndroidEntryPoint

// The search results (nav_major's searchResultsFragment, its query argument searched at once): the query field,
// the products found, and the filter sheet for the search
@AndroidEntryPoint(BaseFragment::class)
class SearchResultsFragment :
    Hilt_SearchResultsFragment<FragmentSearchResultsBinding, SearchResultsState, SearchResultsViewModel>(), FilterFragment.FilterOptionsListener {

    override val viewModel: SearchResultsViewModel by viewModels()

    /**
     * The adapter starts empty; render fills it.
     */
    private val feedAdapter by autoCleaned {
        FeedAdapter(ArrayList(), activity, CSTransitionSource.SEARCH, null, viewModel.settingsManager, viewModel.dataStorage, viewModel.csLogger)
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSearchResultsBinding {
        return FragmentSearchResultsBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.searchResultsList.adapter = feedAdapter
        // a query typed anew starts without the last query's filters (the filter sheet's options are made for its query)
        binding.searchQuery.setOnEditorActionListener { view, _, _ ->
            viewModel.search(view.text.toString(), CSSelectedFilterOptions())
            // Returning true consumes the editor action, whichever action the keyboard sent.
            true
        }
        // The sheet gets the current query and filters, so its options and checked choices fit
        // this search.
        binding.searchFilterButton.setOnClickListener {
            (activity as MainActivity).showFilterBottomSheet(
                selectedFilterOptions = viewModel.currentState.filters,
                source = CSTransitionSource.SEARCH,
                filterOptionsListener = this,
                query = viewModel.currentState.query
            )
        }
        // the argument's query is searched once: a view made again keeps the shopper's own search
        arguments?.getString("query")?.takeIf { viewModel.currentState.query.isEmpty() }?.let {
            // The field shows the argument's query, so a filtered search later reads the same
            // text.
            binding.searchQuery.setText(it)
            viewModel.search(it, viewModel.currentState.filters)
        }
    }

    override fun render(state: SearchResultsState) {
        // The whole list is replaced on every state; null products (no query, or waiting) show an
        // empty list.
        feedAdapter.feedProducts.clear()
        feedAdapter.feedProducts.addAll(state.products.orEmpty())
        feedAdapter.notifyDataSetChanged()
        // Only an answer with no products shows the empty message; waiting or a failed request
        // does not.
        binding.searchEmptyResults.root.visibility = if (state.products?.isEmpty() == true) View.VISIBLE else View.GONE
    }

    override fun onFilterOptionsSelected(filters: CSSelectedFilterOptions) {
        // New filters keep the current query.
        viewModel.search(viewModel.currentState.query, filters)
    }
}
