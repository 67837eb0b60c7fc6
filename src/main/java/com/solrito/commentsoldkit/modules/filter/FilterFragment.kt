/*
 * Shows a filter picker as a bottom sheet dialog whose content is drawn with Compose inside a
 * ComposeView. onCreateView passes the navigation arguments to a FilterViewModel, collects its
 * state and draws three parts: a top bar, the current selection as removable chips, and each
 * filter option's values as toggle chips. Every tap is handed to the view model, and the view
 * redraws from the state it publishes. Apply passes the stock flag and the selected filters to the
 * listener and then dismisses the sheet. onCreateDialog stretches the sheet to the full screen
 * height each time it is shown.
 */
package com.solrito.commentsoldkit.modules.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSFilterOption
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Naming BottomSheetDialogFragment as the Hilt base class lets Hilt inject this fragment, which
 * hiltViewModel inside the composition depends on.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class FilterFragment : Hilt_FilterFragment() {
    /**
     * Each argument is nullable, and only the non-null ones lead to view model calls in the
     * content below.
     */
    private val args: FilterFragmentArgs by navArgs()

    @OptIn(ExperimentalMaterial3Api::class)
    @SuppressLint("FlowOperatorInvokedInComposition")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // requireContext throws if the fragment is not attached, so the view can only be built
        // while the fragment is attached.
        val composeView = ComposeView(requireContext())
        // Back presses and taps outside the sheet do nothing, so the sheet closes only through the
        // close icon or the apply button.
        isCancelable = false

        // The composition is disposed with the fragment's view lifecycle rather than the fragment
        // itself, so a destroyed view does not keep its composition alive.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )

        composeView.setContent {
            // hiltViewModel returns the same instance on each recomposition, so the state read
            // below comes from one view model.
            val filterViewModel: FilterViewModel = hiltViewModel()
            // These calls sit in the composition body, so they run again whenever this scope
            // recomposes, including after each change to the state read below. The selection is
            // set up before any of the three filter fetches is issued.
            args.selectedFilters?.let { filterViewModel.initSelectedFilters(it) }
            args.collectionId?.let { filterViewModel.getFiltersCollection(it) }
            args.categoryId?.let { filterViewModel.getFiltersCategory(it) }
            args.searchTerm?.let { filterViewModel.getFiltersSearch(it) }

            // Collection runs only while the lifecycle is at least STARTED. The delegated read
            // makes this whole content lambda recompose on every new state.
            val state by filterViewModel.state.collectAsStateWithLifecycle()

            // The Scaffold places the top bar and the apply bar and passes the space left between
            // them to the content lambda as padding.
            Scaffold(
                modifier =
                    Modifier
                        .fillMaxHeight(),
                topBar = { SetupAppBar(filterViewModel) },
                bottomBar = { SetupBottomBar(state, filterViewModel) },
                containerColor = Color.White,
            ) {
                // Applying the Scaffold padding keeps the chips from drawing under the top and
                // bottom bars.
                Column(
                    modifier =
                        Modifier
                            .padding(it),
                ) {
                    // The current selection is drawn first so it stays above the list of filter
                    // options.
                    SavedFilterOptions(
                        state,
                        filterViewModel,
                    )
                    // The options column fills the remaining height and scrolls by itself, while
                    // the selection chips above it stay fixed.
                    FilterOptions(
                        state,
                        filterViewModel,
                    )
                }
            }
        }

        return composeView
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SetupAppBar(filterViewModel: FilterViewModel) {
        // The close icon dismisses the sheet without calling the listener, so the caller's earlier
        // selection is left as it was. The clear text only asks the view model to clear the
        // filters.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = stringResource(id = R.string.filter_bar_title),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            },
            modifier =
                Modifier
                    .shadow(0.dp),
            navigationIcon = {
                IconButton(
                    onClick = {
                        dismissAllowingStateLoss()
                    },
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(id = R.string.filter_close_desc),
                    )
                }
            },
            actions = {
                Text(
                    text = stringResource(id = R.string.filter_clear_button),
                    modifier =
                        Modifier
                            .padding(end = 4.dp)
                            .clickable {
                                // What clearFilters resets is decided by the view model, and the
                                // chips redraw from whatever state it then publishes.
                                filterViewModel.clearFilters()
                            },
                )
            },
            colors =
                TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                ),
        )
    }

    @Composable
    private fun SetupBottomBar(
        state: FilterOptionsState,
        filterViewModel: FilterViewModel,
    ) {
        // Zero shadow combined with a tonal elevation of 12 dp tints the bar instead of casting a
        // drop shadow.
        BottomAppBar(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp)
                    .shadow(0.dp),
            tonalElevation = 12.dp,
            containerColor = Color.White,
        ) {
            // The click lambda captures the state from the latest composition, so apply reports
            // what is currently on screen. If listener is null, nothing is reported, but the sheet
            // is still dismissed.
            Button(
                modifier =
                    Modifier
                        .padding(2.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                onClick = {
                    listener?.onFilterOptionsSelected(
                        CSSelectedFilterOptions(
                            inStock = state.inStock,
                            filters = state.selectedFilters.filters,
                        ),
                    )
                    dismissAllowingStateLoss()
                },
            ) {
                // The button's text gives its meaning, which is why the arrow icon after it has no
                // content description.
                Text(
                    text = stringResource(id = R.string.filter_bar_apply_button_label),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The icon is centered vertically in the button's row so the 16 dp arrow lines up
                // with the 16 sp label.
                Icon(
                    modifier =
                        Modifier
                            .size(16.dp)
                            .align(Alignment.CenterVertically),
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = null,
                )
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
    @Composable
    private fun SavedFilterOptions(
        state: FilterOptionsState,
        filterViewModel: FilterViewModel,
    ) {
        // The placeholder is decided by selectedFilters.inStock, while the stock chip in the else
        // branch reads state.inStock. The two flags are read from different places.
        when {
            // For example, no filters with selectedFilters.inStock false gives the placeholder,
            // and one filter with state.inStock true gives two chips: stock and that filter.
            state.selectedFilters.filters.isEmpty() && !state.selectedFilters.inStock -> {
                // The placeholder chip is never selected and ignores clicks; it only fills the
                // space where chosen filters would appear.
                InputChip(
                    selected = false,
                    onClick = { },
                    modifier = Modifier.padding(8.dp),
                    label = {
                        Text(
                            text = stringResource(id = R.string.filter_saved_filters_label),
                        )
                    },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = Color(0xFFF6F7F8),
                    ),
                )
            }

            else -> {
                // FlowRow wraps chips onto new lines when they run past the sheet's width, so any
                // number of selected filters fits.
                FlowRow(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The stock chip is drawn only when state.inStock is true, and tapping it
                    // calls clearStock.
                    if (state.inStock) {
                        InputChip(
                            selected = true,
                            onClick = { filterViewModel.clearStock() },
                            label = {
                                Text(
                                    text = stringResource(id = R.string.filter_stock_filter_label),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal,
                                )
                            },
                            trailingIcon = {
                                Icon(
                                    Icons.Default.Clear,
                                    stringResource(id = R.string.filter_clear_stock_desc),
                                    Modifier.size(InputChipDefaults.AvatarSize),
                                )
                            },
                            modifier =
                                Modifier
                                    .wrapContentHeight()
                                    .padding(horizontal = 2.dp),
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = Color.Black,
                            ),
                        )
                    }
                    // Each selected filter is a pair whose second element is the label shown.
                    // Tapping a chip passes that exact pair to removeFilter.
                    state.selectedFilters.filters.forEach { selectedFilter ->
                        InputChip(
                            selected = true,
                            onClick = { filterViewModel.removeFilter(selectedFilter) },
                            label = { Text(selectedFilter.second, fontSize = 12.sp) },
                            trailingIcon = {
                                Icon(
                                    Icons.Default.Clear,
                                    null,
                                    Modifier.size(InputChipDefaults.AvatarSize),
                                )
                            },
                            modifier =
                                Modifier
                                    .wrapContentHeight()
                                    .padding(horizontal = 2.dp),
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = Color.Black,
                            ),
                        )
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun FilterOptions(state: FilterOptionsState, filterViewModel: FilterViewModel) {
        // The column scrolls independently of the Scaffold, and its scroll position is remembered
        // only across recompositions.
        Column(
            modifier =
            Modifier
                .fillMaxHeight()
                .verticalScroll(
                    state = rememberScrollState(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null option list draws an empty column. Otherwise each option gets a bold heading
            // followed by its chips, in list order.
            state.filterOptions?.forEach { filterOption ->
                Text(
                    filterOption.label,
                    modifier = Modifier.padding(8.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // ChipList receives the full state so each chip can check its own pair against the
                // current selection.
                ChipList(state, filterOption, filterViewModel)
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
    @Composable
    private fun ChipList(
        state: FilterOptionsState,
        filterOption: CSFilterOption,
        filterViewModel: FilterViewModel,
    ) {
        // The expanded flag is remembered per ChipList call, starts collapsed, and is kept across
        // recompositions but not across recreation of the view.
        val seeMore = remember { mutableStateOf(false) }
        FlowRow(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Only the first 10 values are shown until "see more" is toggled
            filterOption.values.take(if (seeMore.value) filterOption.values.size else 10)
                .forEach { valueToDisplay ->
                    val valueIsSelected =
                        state.selectedFilters.filters.indexOf(
                            filterOption.key to valueToDisplay,
                        ) != -1
                    // A value counts as selected when the pair of the option key and that value
                    // appears in the selection. For example, key "size" with value "M" is selected
                    // only if that pair is in the list. Tapping the chip leaves adding or removing
                    // the pair to chipToggle.
                    FilterChip(
                        selected = valueIsSelected,
                        onClick = {
                            filterViewModel.chipToggle(filterOption, valueToDisplay)
                        },
                        modifier =
                            Modifier
                                .wrapContentHeight()
                                .padding(bottom = 4.dp),
                        label = {
                            Row(
                                modifier = Modifier.wrapContentWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Only selected chips get the check mark, which makes them wider
                                // than unselected ones.
                                if (valueIsSelected) {
                                    Icon(
                                        Icons.Default.Check,
                                        null,
                                        Modifier
                                            .wrapContentHeight()
                                            .padding(horizontal = 4.dp),
                                    )
                                }
                                Text(
                                    text = valueToDisplay,
                                    fontSize = 12.sp,
                                    modifier =
                                        Modifier
                                            .padding(horizontal = 2.dp)
                                            .wrapContentHeight()
                                            .align(Alignment.CenterVertically),
                                )
                            }
                        },
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = Color(0xFFEAECEE),
                            selectedContainerColor = Color.Black,
                        ),
                    )
                }
        }
        // The link appears only when there are more than 10 values. For example, 14 values show 10
        // chips and "see more", then all 14 and "see less"; exactly 10 values show all chips and
        // no link.
        if (filterOption.values.size > 10) {
            ClickableText(
                text = AnnotatedString(
                    if (seeMore.value) {
                        stringResource(id = R.string.filter_see_less)
                    } else {
                        stringResource(id = R.string.filter_see_more)
                    },
                ),
                modifier = Modifier.padding(start = 4.dp),
                onClick = {
                    filterViewModel.filterSeeMoreClick(filterOption) {
                        // The toggle runs inside the callback given to filterSeeMoreClick, so the
                        // list expands or collapses only if the view model calls that block.
                        seeMore.value = !seeMore.value
                    }
                },
            )
        }
    }

    /**
     *
     * Listener setup stuff
     */

    interface FilterOptionsListener {
        /**
         * Receives the choice made with the apply button, just before the sheet dismisses.
         */
        fun onFilterOptionsSelected(selectedFilters: CSSelectedFilterOptions)
    }

    /**
     * The caller assigns this after creating the fragment. It is a plain field, so a fragment
     * recreated by the system starts with null until it is set again.
     */
    var listener: FilterOptionsListener? = null

    companion object {
        /**
         * A fixed tag string for callers to use when identifying this fragment.
         */
        const val TAG = "FilterFragmentTag"
    }

    /** Dialog */

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create the dialog instance from super
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Show listener to expand to full height
        dialog.setOnShowListener { dialogInterface ->

            // Get bottom sheet view
            val bottomSheet =
                dialog.findViewById<FrameLayout>(
                    R.id.design_bottom_sheet
                )

            // If the sheet container is not found, the sheet keeps its default expanded state and
            // peek height.
            if (bottomSheet != null) {
                // Setting the state to expanded opens the sheet fully at once, and a peek height
                // equal to the screen height means a collapsed sheet is still full height. For
                // example, a display 2400 pixels tall gets a 2400 pixel peek height.
                bottomSheet.let { sheet ->
                    // Expand the sheet and make its peek height the full screen height
                    BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
                    // requireActivity throws if no activity is attached when the sheet is shown,
                    // and the height is read on each show, so it follows the current display
                    // metrics.
                    BottomSheetBehavior.from(sheet).peekHeight =
                        requireActivity().resources.displayMetrics.heightPixels
                }
            }
        }

        // The show listener is attached before the dialog is returned, so the resizing happens on
        // every later show of this dialog.
        return dialog
    }
}
