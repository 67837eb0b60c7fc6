/*
 * Gives typed access to the search-results layout: inflate builds the view tree and hands it to
 * bind, which finds the empty-results include, filter button, query field and results list by id
 * in that order. Only when all four are found is the object built, so its fields are never null.
 * The first absent view instead ends bind with a NullPointerException naming it.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class FragmentSearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding for the included empty-results layout rather than a View; its own children are
   * reached through it.
   */
  @NonNull
  public final LayoutEmptySearchResultsBinding searchEmptyResults;

  @NonNull
  public final Button searchFilterButton;

  @NonNull
  public final EditText searchQuery;

  @NonNull
  public final RecyclerView searchResultsList;

  private FragmentSearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutEmptySearchResultsBinding searchEmptyResults, @NonNull Button searchFilterButton,
      @NonNull EditText searchQuery, @NonNull RecyclerView searchResultsList) {
    this.rootView = rootView;
    this.searchEmptyResults = searchEmptyResults;
    this.searchFilterButton = searchFilterButton;
    this.searchQuery = searchQuery;
    this.searchResultsList = searchResultsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind; parent still shapes that
    // root's layout params.
    View root = inflater.inflate(R.layout.fragment_search_results, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.search_empty_results;
      View searchEmptyResults = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyResults == null) {
        break missingId;
      }
      LayoutEmptySearchResultsBinding binding_searchEmptyResults = LayoutEmptySearchResultsBinding.bind(searchEmptyResults);

      id = R.id.search_filter_button;
      Button searchFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterButton == null) {
        break missingId;
      }

      id = R.id.search_query;
      EditText searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.search_results_list;
      RecyclerView searchResultsList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsList == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentSearchResultsBinding((LinearLayout) rootView, binding_searchEmptyResults,
          searchFilterButton, searchQuery, searchResultsList);
    }
    // Example: with both search_query and search_results_list absent, id still holds
    // search_query's id, the first null lookup, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
