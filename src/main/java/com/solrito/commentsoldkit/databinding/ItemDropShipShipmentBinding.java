/*
 * Binds a shipment item layout whose ConstraintLayout root contains eight MaterialTextViews, two
 * ConstraintLayout Groups and a RecyclerView of products. inflate creates the tree and passes it
 * to bind, which resolves the eleven views by id in alphabetical order of their id names and
 * builds the binding only after all succeed. The first missing id ends the search with a
 * NullPointerException naming it, so no field of a returned binding is null. Callers work with the
 * views, including the nested product list, through the public fields.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.textview.MaterialTextView;

public final class ItemDropShipShipmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView itemDropShipShipmentEditText;

  /**
   * A ConstraintLayout Group is a view in the tree, so bind finds it by id like the others;
   * changing its visibility applies to the views it references.
   */
  @NonNull
  public final Group itemDropShipShipmentFreeShippingGroup;

  @NonNull
  public final MaterialTextView itemDropShipShipmentFreeShippingText;

  @NonNull
  public final MaterialTextView itemDropShipShipmentFulfilledText;

  /**
   * The second Group is looked up separately; the two are independent objects, each tied to
   * whatever views the layout lists for it.
   */
  @NonNull
  public final Group itemDropShipShipmentGroup;

  @NonNull
  public final MaterialTextView itemDropShipShipmentPriceText;

  /**
   * The product list is a plain RecyclerView; this binding only locates it.
   */
  @NonNull
  public final RecyclerView itemDropShipShipmentProductList;

  @NonNull
  public final MaterialTextView itemDropShipShipmentTimerText;

  @NonNull
  public final MaterialTextView itemDropShipShipmentTitleText;

  @NonNull
  public final MaterialTextView itemDropShipShipmentTotalText;

  @NonNull
  public final MaterialTextView itemDropShipShipmentTypeText;

  /**
   * Private; reached only from bind once all eleven views exist, and takes them in the same order
   * as the fields.
   */
  private ItemDropShipShipmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView itemDropShipShipmentEditText,
      @NonNull Group itemDropShipShipmentFreeShippingGroup,
      @NonNull MaterialTextView itemDropShipShipmentFreeShippingText,
      @NonNull MaterialTextView itemDropShipShipmentFulfilledText,
      @NonNull Group itemDropShipShipmentGroup,
      @NonNull MaterialTextView itemDropShipShipmentPriceText,
      @NonNull RecyclerView itemDropShipShipmentProductList,
      @NonNull MaterialTextView itemDropShipShipmentTimerText,
      @NonNull MaterialTextView itemDropShipShipmentTitleText,
      @NonNull MaterialTextView itemDropShipShipmentTotalText,
      @NonNull MaterialTextView itemDropShipShipmentTypeText) {
    this.rootView = rootView;
    this.itemDropShipShipmentEditText = itemDropShipShipmentEditText;
    this.itemDropShipShipmentFreeShippingGroup = itemDropShipShipmentFreeShippingGroup;
    this.itemDropShipShipmentFreeShippingText = itemDropShipShipmentFreeShippingText;
    this.itemDropShipShipmentFulfilledText = itemDropShipShipmentFulfilledText;
    this.itemDropShipShipmentGroup = itemDropShipShipmentGroup;
    this.itemDropShipShipmentPriceText = itemDropShipShipmentPriceText;
    this.itemDropShipShipmentProductList = itemDropShipShipmentProductList;
    this.itemDropShipShipmentTimerText = itemDropShipShipmentTimerText;
    this.itemDropShipShipmentTitleText = itemDropShipShipmentTitleText;
    this.itemDropShipShipmentTotalText = itemDropShipShipmentTotalText;
    this.itemDropShipShipmentTypeText = itemDropShipShipmentTypeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to the constructor, which is the view bind was given.
    return rootView;
  }

  @NonNull
  public static ItemDropShipShipmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropShipShipmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root itself, which bind requires;
    // parent, if non-null, still supplies matching layout params.
    View root = inflater.inflate(R.layout.item_drop_ship_shipment, parent, false);
    // parent must be non-null when this is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropShipShipmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // findChildViewById searches rootView's descendants only, so none of these ids can be
    // satisfied by the root.
    missingId: {
      id = R.id.item_drop_ship_shipment_edit_text;
      MaterialTextView itemDropShipShipmentEditText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentEditText == null) {
        break missingId;
      }

      // Groups are found by id like other views; if the layout drops this one, the failure occurs
      // at this second step.
      id = R.id.item_drop_ship_shipment_free_shipping_group;
      Group itemDropShipShipmentFreeShippingGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentFreeShippingGroup == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_free_shipping_text;
      MaterialTextView itemDropShipShipmentFreeShippingText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentFreeShippingText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_fulfilled_text;
      MaterialTextView itemDropShipShipmentFulfilledText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentFulfilledText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_group;
      Group itemDropShipShipmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentGroup == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_price_text;
      MaterialTextView itemDropShipShipmentPriceText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentPriceText == null) {
        break missingId;
      }

      // The product list is the seventh lookup, after the price text and before the timer text.
      id = R.id.item_drop_ship_shipment_product_list;
      RecyclerView itemDropShipShipmentProductList = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentProductList == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_timer_text;
      MaterialTextView itemDropShipShipmentTimerText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentTimerText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_title_text;
      MaterialTextView itemDropShipShipmentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentTitleText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_total_text;
      MaterialTextView itemDropShipShipmentTotalText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentTotalText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_shipment_type_text;
      MaterialTextView itemDropShipShipmentTypeText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipShipmentTypeText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new ItemDropShipShipmentBinding((ConstraintLayout) rootView,
          itemDropShipShipmentEditText, itemDropShipShipmentFreeShippingGroup,
          itemDropShipShipmentFreeShippingText, itemDropShipShipmentFulfilledText,
          itemDropShipShipmentGroup, itemDropShipShipmentPriceText, itemDropShipShipmentProductList,
          itemDropShipShipmentTimerText, itemDropShipShipmentTitleText,
          itemDropShipShipmentTotalText, itemDropShipShipmentTypeText);
    }
    // Example: a layout that has every view but item_drop_ship_shipment_timer_text breaks at the
    // eighth lookup, so the message ends in :id/item_drop_ship_shipment_timer_text.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches whoever called inflate or bind without a throws
    // clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
