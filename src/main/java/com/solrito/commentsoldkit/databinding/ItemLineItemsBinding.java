/*
 * Binds the item_line_items layout's header and value text views onto fields of an object whose
 * root is a ConstraintLayout. Inflation always goes through bind, which looks up the header first
 * and then the value, throwing for the first one absent.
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

public final class ItemLineItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lineItemHeader;

  @NonNull
  public final TextView lineItemValue;

  private ItemLineItemsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lineItemHeader,
      @NonNull TextView lineItemValue) {
    this.rootView = rootView;
    this.lineItemHeader = lineItemHeader;
    this.lineItemValue = lineItemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLineItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLineItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by hand keeps root as the inflated row, not the parent, so
    // bind receives the layout it expects.
    View root = inflater.inflate(R.layout.item_line_items, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLineItemsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.line_item_header;
      TextView lineItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (lineItemHeader == null) {
        break missingId;
      }

      id = R.id.line_item_value;
      TextView lineItemValue = ViewBindings.findChildViewById(rootView, id);
      if (lineItemValue == null) {
        break missingId;
      }

      // Both views were found; rootView must itself be a ConstraintLayout or this cast fails.
      return new ItemLineItemsBinding((ConstraintLayout) rootView, lineItemHeader, lineItemValue);
    }
    // If only the value view is absent, id still holds R.id.line_item_value from the last
    // assignment and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
