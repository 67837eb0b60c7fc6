/*
 * Shows the shop's top-level categories as a plain text list and opens a category's collection
 * screen when a row is tapped. initView asks the view model to load the menu and sets the click
 * handler. Each state the view model emits reaches render, which redraws the progress bar and
 * replaces the list adapter with the category titles. A row's position maps straight to the same
 * index in the current state's category list.
 */
package com.solrito.commentsoldkit.modules.featuremenu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.databinding.FragmentFeatureMenuBinding
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.modules.base.BaseFragment
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.AndroidEntryPoint

// The shop tab (nav_major's featureMenuFragment): each menu entry opens its category screen
@AndroidEntryPoint(BaseFragment::class)
class FeatureMenuFragment : Hilt_FeatureMenuFragment<FragmentFeatureMenuBinding, FeatureMenuState, FeatureMenuViewModel>() {

    override val viewModel: FeatureMenuViewModel by viewModels()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFeatureMenuBinding {
        return FragmentFeatureMenuBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        viewModel.loadMenu()
        // The tapped position indexes the current state's categories, which holds because render
        // builds the adapter from that same list in the same order.
        binding.featureMenuList.setOnItemClickListener { _, _, position, _ ->
            val category = viewModel.currentState.categories[position]
            findNavController().navigate(
                NavMajorDirections.navigateToFeatureCollection(
                    category.title, true, CSMenuDestination.Category(category.id.toString()), CSTransitionSource.SHOP, position, true
                )
            )
        }
    }

    override fun render(state: FeatureMenuState) {
        showProgressBar(state.isLoading, binding.featureMenuProgress)
        // orEmpty gives each row a string even when a category has no title, so that row shows
        // empty.
        binding.featureMenuList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, state.categories.map { it.title.orEmpty() })
    }
}
