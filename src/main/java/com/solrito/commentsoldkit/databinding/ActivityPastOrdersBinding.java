/*
 * Turns the inflated past-orders layout into one object holding typed references to its root and
 * eight child views: the empty-state text, icon, button, title and container, a progress layout,
 * the order list and the swipe-to-refresh wrapper. Both inflate overloads end in bind. bind looks
 * up every child once, in a fixed order, and either builds the binding or throws an exception
 * naming the first view it could not find. The fields are final and set only by the private
 * constructor, so callers read the views from the binding instead of calling findViewById.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

public final class ActivityPastOrdersBinding implements ViewBinding {
  /**
   * Top-level ConstraintLayout of the layout, kept private and exposed only through getRoot as the
   * ViewBinding interface requires.
   */
  private final ConstraintLayout rootView;

  public final MaterialTextView emptyOrdersDescriptionText;

  public final AppCompatImageView emptyOrdersIcon;

  public final MaterialButton emptyOrdersStartShoppingButton;

  public final MaterialTextView emptyOrdersTitle;

  public final ConstraintLayout emptyOrdersView;

  public final ProgressRelativeLayout historyProgressActivity;

  public final RecyclerView orderHistoryListView;

  public final SwipeRefreshLayout swipeRefresh;

  private ActivityPastOrdersBinding(ConstraintLayout rootView,
      MaterialTextView emptyOrdersDescriptionText,
      AppCompatImageView emptyOrdersIcon,
      MaterialButton emptyOrdersStartShoppingButton,
      MaterialTextView emptyOrdersTitle, ConstraintLayout emptyOrdersView,
      ProgressRelativeLayout historyProgressActivity,
      RecyclerView orderHistoryListView, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyOrdersDescriptionText = emptyOrdersDescriptionText;
    this.emptyOrdersIcon = emptyOrdersIcon;
    this.emptyOrdersStartShoppingButton = emptyOrdersStartShoppingButton;
    this.emptyOrdersTitle = emptyOrdersTitle;
    this.emptyOrdersView = emptyOrdersView;
    this.historyProgressActivity = historyProgressActivity;
    this.orderHistoryListView = orderHistoryListView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityPastOrdersBinding inflate(LayoutInflater inflater) {
    // Convenience form with no parent, so the inflated tree gets no layout params from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ActivityPastOrdersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout params and attaching
    // happens separately below. This means parent must be non-null whenever attachToParent is
    // true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_past_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPastOrdersBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each lookup below leaves this labeled block on the first null, so later views are not
    // searched, and id still holds the missing view's resource id for the error after the block.
    missingId: {
      id = R.id.empty_orders_description_text;
      MaterialTextView emptyOrdersDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrdersDescriptionText == null) {
        break missingId;
      }

      id = R.id.empty_orders_icon;
      AppCompatImageView emptyOrdersIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrdersIcon == null) {
        break missingId;
      }

      id = R.id.empty_orders_start_shopping_button;
      MaterialButton emptyOrdersStartShoppingButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrdersStartShoppingButton == null) {
        break missingId;
      }

      id = R.id.empty_orders_title;
      MaterialTextView emptyOrdersTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrdersTitle == null) {
        break missingId;
      }

      id = R.id.empty_orders_view;
      ConstraintLayout emptyOrdersView = ViewBindings.findChildViewById(rootView, id);
      if (emptyOrdersView == null) {
        break missingId;
      }

      id = R.id.history_progress_activity;
      ProgressRelativeLayout historyProgressActivity = ViewBindings.findChildViewById(rootView, id);
      if (historyProgressActivity == null) {
        break missingId;
      }

      id = R.id.order_history_list_view;
      RecyclerView orderHistoryListView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryListView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityPastOrdersBinding((ConstraintLayout) rootView,
          emptyOrdersDescriptionText, emptyOrdersIcon, emptyOrdersStartShoppingButton,
          emptyOrdersTitle, emptyOrdersView, historyProgressActivity, orderHistoryListView,
          swipeRefresh);
    }
    // Example: if empty_orders_icon is absent, id equals R.id.empty_orders_icon and the message
    // ends with the resource name in package:id/empty_orders_icon form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
