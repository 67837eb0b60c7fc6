/*
 * Binds the layout_order_history_header layout, a ConstraintLayout showing an order number, a
 * date, a status and a top divider, to typed fields. inflate creates the views and passes the root
 * to bind. bind fetches the four children by id and only then calls the private constructor.
 * getRoot returns the ConstraintLayout typed as such rather than as a plain View.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class LayoutOrderHistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView statusValue;

  private LayoutOrderHistoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateValue, @NonNull View dividerTop, @NonNull TextView orderNumber,
      @NonNull TextView statusValue) {
    this.rootView = rootView;
    this.dateValue = dateValue;
    this.dividerTop = dividerTop;
    this.orderNumber = orderNumber;
    this.statusValue = statusValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_order_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderHistoryHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order date, divider, order number, status. For example, a header lacking
    // both order_number and status_value reports order_number.
    missingId: {
      id = R.id.date_value;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.divider_top;
      // dividerTop is fetched as a plain View, so a view of any class with the divider_top id
      // satisfies it. The other three must be TextViews.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.order_number;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.status_value;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout fails this cast, even when all four
      // children were found.
      return new LayoutOrderHistoryHeaderBinding((ConstraintLayout) rootView, dateValue, dividerTop,
          orderNumber, statusValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
