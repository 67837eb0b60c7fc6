/*
 * Binds the order history layout, whose root is a SwipeRefreshLayout. Three RecyclerViews become
 * plain fields, and two included sub-layouts are wrapped in their own binding classes. bind looks
 * each child up by id in a fixed order and throws a NullPointerException naming the first missing
 * one. swipeRefresh is the root itself, not a looked-up child.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ActivityOrderHistoryBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * A nested binding rather than a View; callers reach the included layout's views through its
   * fields.
   */
  @NonNull
  public final LayoutDeliveriesBinding clDeliveries;

  @NonNull
  public final LayoutOrderHistoryHeaderBinding layoutHeader;

  @NonNull
  public final RecyclerView rvDeliveries;

  @NonNull
  public final RecyclerView rvLineItem;

  @NonNull
  public final RecyclerView rvPickups;

  /**
   * Holds the same object that getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ActivityOrderHistoryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LayoutDeliveriesBinding clDeliveries,
      @NonNull LayoutOrderHistoryHeaderBinding layoutHeader, @NonNull RecyclerView rvDeliveries,
      @NonNull RecyclerView rvLineItem, @NonNull RecyclerView rvPickups,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.clDeliveries = clDeliveries;
    this.layoutHeader = layoutHeader;
    this.rvDeliveries = rvDeliveries;
    this.rvLineItem = rvLineItem;
    this.rvPickups = rvPickups;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives this layout's root. When attaching is requested, the
    // view is added afterwards, and a null parent then throws.
    View root = inflater.inflate(R.layout.activity_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block with id set to the id that was not found.
    missingId: {
      id = R.id.cl_deliveries;
      // The include is found as a plain View and wrapped by LayoutDeliveriesBinding.bind before
      // the next id is tried.
      View clDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (clDeliveries == null) {
        break missingId;
      }
      LayoutDeliveriesBinding binding_clDeliveries = LayoutDeliveriesBinding.bind(clDeliveries);

      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // The header include is wrapped the same way; its binding is built before any RecyclerView
      // is looked up.
      LayoutOrderHistoryHeaderBinding binding_layoutHeader = LayoutOrderHistoryHeaderBinding.bind(layoutHeader);

      id = R.id.rv_deliveries;
      RecyclerView rvDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (rvDeliveries == null) {
        break missingId;
      }

      id = R.id.rv_line_item;
      RecyclerView rvLineItem = ViewBindings.findChildViewById(rootView, id);
      if (rvLineItem == null) {
        break missingId;
      }

      id = R.id.rv_pickups;
      RecyclerView rvPickups = ViewBindings.findChildViewById(rootView, id);
      if (rvPickups == null) {
        break missingId;
      }

      // Not a lookup: the root is cast directly. A root of another type throws ClassCastException
      // instead of the missing-id NullPointerException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ActivityOrderHistoryBinding((SwipeRefreshLayout) rootView, binding_clDeliveries,
          binding_layoutHeader, rvDeliveries, rvLineItem, rvPickups, swipeRefresh);
    }
    // For example, if rv_pickups is absent, id still holds its value, and the message ends in
    // id/rv_pickups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
