/*
 * Binds the fragment_my_feed layout, whose root is a SwipeRefreshLayout, to a CSFilterLayout, two
 * RecyclerViews, a TextView and a NestedScrollView. bind looks up those five by id and throws a
 * NullPointerException naming the first missing one. It then casts the root itself for
 * swipeRefresh, so that field and getRoot return the same object.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSFilterLayout;

public final class FragmentMyFeedBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; both come from the one cast of the root.
   */
  private final SwipeRefreshLayout rootView;

  public final CSFilterLayout filterSearchContainer;

  public final RecyclerView liveReplaysView;

  public final TextView liveSalesTitle;

  public final NestedScrollView nestedScrollView;

  public final RecyclerView recyclerView;

  /**
   * Not looked up by id: bind fills it with the root view, so it is never a separate child.
   */
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentMyFeedBinding(SwipeRefreshLayout rootView,
      CSFilterLayout filterSearchContainer, RecyclerView liveReplaysView,
      TextView liveSalesTitle, NestedScrollView nestedScrollView, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.filterSearchContainer = filterSearchContainer;
    this.liveReplaysView = liveReplaysView;
    this.liveSalesTitle = liveSalesTitle;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), leaving the root detached with no parent.
   */
  public static FragmentMyFeedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the layout root comes back rather than parent, then
   * attaches it only if asked. parent must be non-null in that case.
   */
  public static FragmentMyFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMyFeedBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Only the five child views can trigger the break; swipeRefresh has no lookup.
    missingId: {
      id = R.id.filter_search_container;
      CSFilterLayout filterSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterSearchContainer == null) {
        break missingId;
      }

      id = R.id.live_replays_view;
      RecyclerView liveReplaysView = ViewBindings.findChildViewById(rootView, id);
      if (liveReplaysView == null) {
        break missingId;
      }

      id = R.id.live_sales_title;
      TextView liveSalesTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveSalesTitle == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken from rootView by a cast rather than by id. If the root is not a SwipeRefreshLayout,
      // this throws ClassCastException instead of the missing-view message.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new FragmentMyFeedBinding((SwipeRefreshLayout) rootView, filterSearchContainer,
          liveReplaysView, liveSalesTitle, nestedScrollView, recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
