/*
 * Binds the fragment_category layout, whose CoordinatorLayout root contains an app bar, toolbar,
 * collapsing toolbar, filter layout, feed list, progress bar and an included empty-search-results
 * layout. inflate produces the view tree, and bind collects each required view by id, wrapping the
 * empty-results view in LayoutEmptySearchResultsBinding. The binding is built only when all seven
 * lookups succeed. The first missing id aborts binding with a NullPointerException that names it.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSFilterLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentCategoryBinding implements ViewBinding {
  /**
   * The view given to bind, cast to CoordinatorLayout; getRoot returns it.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout categoryAppBarLayout;

  public final MaterialToolbar categoryAppbar;

  public final CollapsingToolbarLayout categoryCollapsingToolbar;

  /**
   * Nested binding for the category_empty_search_results view, giving access to that included
   * layout's children; the field holds the binding, not the view.
   */
  public final LayoutEmptySearchResultsBinding categoryEmptySearchResults;

  public final RecyclerView categoryFeedList;

  public final CSFilterLayout categoryFilterLayout;

  public final ProgressBar categoryProgressBar;

  private FragmentCategoryBinding(CoordinatorLayout rootView,
      AppBarLayout categoryAppBarLayout, MaterialToolbar categoryAppbar,
      CollapsingToolbarLayout categoryCollapsingToolbar,
      LayoutEmptySearchResultsBinding categoryEmptySearchResults, RecyclerView categoryFeedList,
      CSFilterLayout categoryFilterLayout, ProgressBar categoryProgressBar) {
    this.rootView = rootView;
    this.categoryAppBarLayout = categoryAppBarLayout;
    this.categoryAppbar = categoryAppbar;
    this.categoryCollapsingToolbar = categoryCollapsingToolbar;
    this.categoryEmptySearchResults = categoryEmptySearchResults;
    this.categoryFeedList = categoryFeedList;
    this.categoryFilterLayout = categoryFilterLayout;
    this.categoryProgressBar = categoryProgressBar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's CoordinatorLayout root for bind;
    // parent, if given, only supplies layout params, and it must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and the first null breaks out of the labelled block, skipping
   * every later lookup and the constructor call.
   */
  public static FragmentCategoryBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.category_app_bar_layout;
      AppBarLayout categoryAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryAppBarLayout == null) {
        break missingId;
      }

      id = R.id.category_appbar;
      MaterialToolbar categoryAppbar = ViewBindings.findChildViewById(rootView, id);
      if (categoryAppbar == null) {
        break missingId;
      }

      id = R.id.category_collapsing_toolbar;
      CollapsingToolbarLayout categoryCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (categoryCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.category_empty_search_results;
      // Searched as a plain View and null-checked before LayoutEmptySearchResultsBinding.bind, so
      // that call only ever receives an existing view.
      View categoryEmptySearchResults = ViewBindings.findChildViewById(rootView, id);
      if (categoryEmptySearchResults == null) {
        break missingId;
      }
      LayoutEmptySearchResultsBinding binding_categoryEmptySearchResults = LayoutEmptySearchResultsBinding.bind(categoryEmptySearchResults);

      id = R.id.category_feed_list;
      RecyclerView categoryFeedList = ViewBindings.findChildViewById(rootView, id);
      if (categoryFeedList == null) {
        break missingId;
      }

      id = R.id.category_filter_layout;
      CSFilterLayout categoryFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryFilterLayout == null) {
        break missingId;
      }

      id = R.id.category_progress_bar;
      ProgressBar categoryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (categoryProgressBar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other root type throws ClassCastException
      // here even though every child was found.
      return new FragmentCategoryBinding((CoordinatorLayout) rootView, categoryAppBarLayout,
          categoryAppbar, categoryCollapsingToolbar, binding_categoryEmptySearchResults,
          categoryFeedList, categoryFilterLayout, categoryProgressBar);
    }
    // Turns the int id into its resource name, e.g. one ending in id/category_feed_list, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
