/*
 * Gives typed access to the ten required views of the item_drop_ship_cart_item layout under a
 * ConstraintLayout root. Both inflate overloads load the layout and pass the root to bind. bind
 * resolves the children in a fixed order and builds the instance only when all of them exist.
 * Otherwise it stops at the first absent id and throws a NullPointerException naming it. Two of
 * the resolved views are inner ConstraintLayouts, itemDropShipItemInfoGroup and
 * itemProductInfoContainer, held alongside the root.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSTextView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemDropShipCartItemBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot. It is typed ConstraintLayout because bind casts the given
   * view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView itemDropShipDeleteImage;

  /**
   * Declared as a plain View, so any view class with this id passes the lookup, unlike the other
   * typed fields.
   */
  @NonNull
  public final View itemDropShipDivider;

  @NonNull
  public final ConstraintLayout itemDropShipItemInfoGroup;

  @NonNull
  public final ShapeableImageView itemDropShipProductImage;

  @NonNull
  public final CSTextView itemDropShipProductMessageText;

  @NonNull
  public final MaterialTextView itemDropShipProductNameText;

  @NonNull
  public final MaterialTextView itemDropShipProductPriceText;

  @NonNull
  public final MaterialTextView itemDropShipProductTimeLeftText;

  @NonNull
  public final MaterialTextView itemDropShipProductVariantText;

  @NonNull
  public final ConstraintLayout itemProductInfoContainer;

  private ItemDropShipCartItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView itemDropShipDeleteImage, @NonNull View itemDropShipDivider,
      @NonNull ConstraintLayout itemDropShipItemInfoGroup,
      @NonNull ShapeableImageView itemDropShipProductImage,
      @NonNull CSTextView itemDropShipProductMessageText,
      @NonNull MaterialTextView itemDropShipProductNameText,
      @NonNull MaterialTextView itemDropShipProductPriceText,
      @NonNull MaterialTextView itemDropShipProductTimeLeftText,
      @NonNull MaterialTextView itemDropShipProductVariantText,
      @NonNull ConstraintLayout itemProductInfoContainer) {
    this.rootView = rootView;
    this.itemDropShipDeleteImage = itemDropShipDeleteImage;
    this.itemDropShipDivider = itemDropShipDivider;
    this.itemDropShipItemInfoGroup = itemDropShipItemInfoGroup;
    this.itemDropShipProductImage = itemDropShipProductImage;
    this.itemDropShipProductMessageText = itemDropShipProductMessageText;
    this.itemDropShipProductNameText = itemDropShipProductNameText;
    this.itemDropShipProductPriceText = itemDropShipProductPriceText;
    this.itemDropShipProductTimeLeftText = itemDropShipProductTimeLeftText;
    this.itemDropShipProductVariantText = itemDropShipProductVariantText;
    this.itemProductInfoContainer = itemProductInfoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropShipCartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropShipCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the inflater returns the layout root and not
    // parent. bind depends on this, because it searches under and casts whatever view it is given.
    View root = inflater.inflate(R.layout.item_drop_ship_cart_item, parent, false);
    // parent must be non-null here. A null parent with attachToParent true throws a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropShipCartItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null result breaks out of this labelled block, skips the return and reaches the throw,
    // with id still set to the failed lookup. The ten lookups run in declaration order. For
    // example, if both item_drop_ship_product_price_text and item_product_info_container are
    // missing, only the price text id is reported.
    missingId: {
      id = R.id.item_drop_ship_delete_image;
      // The generic lookup result is cast to the declared type when assigned. A view found under
      // the right id but of another class throws ClassCastException rather than the missing-view
      // error.
      AppCompatImageView itemDropShipDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipDeleteImage == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_divider;
      View itemDropShipDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipDivider == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_item_info_group;
      ConstraintLayout itemDropShipItemInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipItemInfoGroup == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_image;
      ShapeableImageView itemDropShipProductImage = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductImage == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_message_text;
      CSTextView itemDropShipProductMessageText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductMessageText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_name_text;
      MaterialTextView itemDropShipProductNameText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductNameText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_price_text;
      MaterialTextView itemDropShipProductPriceText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductPriceText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_time_left_text;
      MaterialTextView itemDropShipProductTimeLeftText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductTimeLeftText == null) {
        break missingId;
      }

      id = R.id.item_drop_ship_product_variant_text;
      MaterialTextView itemDropShipProductVariantText = ViewBindings.findChildViewById(rootView, id);
      if (itemDropShipProductVariantText == null) {
        break missingId;
      }

      id = R.id.item_product_info_container;
      ConstraintLayout itemProductInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemProductInfoContainer == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException at this point.
      return new ItemDropShipCartItemBinding((ConstraintLayout) rootView,
          itemDropShipDeleteImage, itemDropShipDivider, itemDropShipItemInfoGroup,
          itemDropShipProductImage, itemDropShipProductMessageText, itemDropShipProductNameText,
          itemDropShipProductPriceText, itemDropShipProductTimeLeftText,
          itemDropShipProductVariantText, itemProductInfoContainer);
    }
    // Turns the failed id into its full package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
