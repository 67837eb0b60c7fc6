/*
 * Gives typed access to the views of the item_drop_ship_option layout. A MaterialCardView and five
 * MaterialTextViews sit under a ConstraintLayout root. inflate loads the layout and always hands
 * the root to bind. bind searches for the six required children in a fixed order, from
 * cv_checkout_main to item_drop_ship_option_title_text. It builds the instance only if every
 * lookup succeeds, and otherwise throws a NullPointerException naming the first id not found.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemDropShipOptionBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot. bind casts the given view to ConstraintLayout, so the layout
   * must have one at the top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the card in item_delivery_guarantee, this card is a child, so it is found by id and
   * counts as a required view.
   */
  @NonNull
  public final MaterialCardView cvCheckoutMain;

  @NonNull
  public final MaterialTextView itemDropShipOptionContentText;

  @NonNull
  public final MaterialTextView itemDropShipOptionContentTextSecond;

  @NonNull
  public final MaterialTextView itemDropShipOptionContentTextThird;

  @NonNull
  public final MaterialTextView itemDropShipOptionEditText;

  @NonNull
  public final MaterialTextView itemDropShipOptionTitleText;

  private ItemDropShipOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvCheckoutMain,
      @NonNull MaterialTextView itemDropShipOptionContentText,
      @NonNull MaterialTextView itemDropShipOptionContentTextSecond,
      @NonNull MaterialTextView itemDropShipOptionContentTextThird,
      @NonNull MaterialTextView itemDropShipOptionEditText,
      @NonNull MaterialTextView itemDropShipOptionTitleText) {
    this.rootView = rootView;
    this.cvCheckoutMain = cvCheckoutMain;
    this.itemDropShipOptionContentText = itemDropShipOptionContentText;
    this.itemDropShipOptionContentTextSecond = itemDropShipOptionContentTextSecond;
    this.itemDropShipOptionContentTextThird = itemDropShipOptionContentTextThird;
    this.itemDropShipOptionEditText = itemDropShipOptionEditText;
    this.itemDropShipOptionTitleText = itemDropShipOptionTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropShipOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without container layout params, since no parent is
    // supplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropShipOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, which would then return parent. The root is
    // kept as the value bind works on and is attached below when asked.
    View root = inflater.inflate(R.layout.item_drop_ship_option, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropShipOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing child breaks to the throw below, with id holding the lookup that failed. Since
    // lookups stop at the first null, a layout missing both the second and third content texts
    // reports only item_drop_ship_option_content_text_second.
    missingId: {
      id = R.id.cv_checkout_main;
      MaterialCardView cvCheckoutMain = ViewBindings.findChildViewById(rootView, id);
      if (cvCheckoutMain == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_option_content_text;
      MaterialTextView itemDropShipOptionContentText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipOptionContentText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_option_content_text_second;
      MaterialTextView itemDropShipOptionContentTextSecond = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipOptionContentTextSecond == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_option_content_text_third;
      MaterialTextView itemDropShipOptionContentTextThird = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipOptionContentTextThird == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_option_edit_text;
      MaterialTextView itemDropShipOptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipOptionEditText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_option_title_text;
      MaterialTextView itemDropShipOptionTitleText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipOptionTitleText == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root of the wrong class throws
      // ClassCastException only when every child was present.
      return new ItemDropShipOptionBinding((ConstraintLayout) rootView, cvCheckoutMain,
          itemDropShipOptionContentText, itemDropShipOptionContentTextSecond,
          itemDropShipOptionContentTextThird, itemDropShipOptionEditText,
          itemDropShipOptionTitleText);
    }
    // Builds the message from the full resource name of the failed id, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
