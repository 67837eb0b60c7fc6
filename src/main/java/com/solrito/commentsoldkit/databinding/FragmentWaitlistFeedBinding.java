/*
 * Binds the waitlist feed layout, whose FrameLayout root contains a ProgressRelativeLayout, a
 * RecyclerView, an included guest layout and a SwipeRefreshLayout. inflate creates the tree and
 * passes it to bind, which finds each by id in that order and binds the include as soon as it is
 * found. The object is built only after all four exist; otherwise bind throws naming the first
 * missing id.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

public final class FragmentWaitlistFeedBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ProgressRelativeLayout feedProgressActivity;

  public final RecyclerView recyclerView;

  /**
   * A nested binding for the included guest layout, so its inner views are reached through this
   * object rather than as plain Views.
   */
  public final LayoutSpecialFeedGuestBinding specialFeedGuestLayout;

  public final SwipeRefreshLayout swipeRefresh;

  private FragmentWaitlistFeedBinding(FrameLayout rootView, ProgressRelativeLayout feedProgressActivity, RecyclerView recyclerView, LayoutSpecialFeedGuestBinding specialFeedGuestLayout, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.feedProgressActivity = feedProgressActivity;
    this.recyclerView = recyclerView;
    this.specialFeedGuestLayout = specialFeedGuestLayout;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentWaitlistFeedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since it receives addView.
   */
  public static FragmentWaitlistFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_waitlist_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWaitlistFeedBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.feed_progress_activity;
      ProgressRelativeLayout feedProgressActivity = ViewBindings.findChildViewById(rootView, id);
      if (feedProgressActivity == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.special_feed_guest_layout;
      // The include is first found as a plain View and then wrapped by
      // LayoutSpecialFeedGuestBinding.bind before the swipe-refresh lookup runs.
      View specialFeedGuestLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialFeedGuestLayout == null) {
        break missingId;
      }
      LayoutSpecialFeedGuestBinding binding_specialFeedGuestLayout = LayoutSpecialFeedGuestBinding.bind(specialFeedGuestLayout);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root type throws
      // ClassCastException here.
      return new FragmentWaitlistFeedBinding((FrameLayout) rootView, feedProgressActivity, recyclerView, binding_specialFeedGuestLayout, swipeRefresh);
    }
    // Reached only through a break. id then holds the failed lookup, for example recycler_view's
    // id when the progress layout was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
