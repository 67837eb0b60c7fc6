/*
 * Exposes the item_pickup_detail layout's price, thumbnail, title and variant views as fields,
 * plus the root layout under a second name. inflate turns the layout into a view and hands it to
 * bind, which resolves the four children in order and stops at the first gap. clPickupDetail and
 * the root field refer to the same object, since bind derives both from rootView.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ItemPickupDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same ConstraintLayout instance as rootView; it is not a separate child.
   */
  @NonNull
  public final ConstraintLayout clPickupDetail;

  @NonNull
  public final TextView itemListPrice;

  @NonNull
  public final ImageView itemListThumbnail;

  @NonNull
  public final TextView itemListTitle;

  @NonNull
  public final TextView variantValues;

  private ItemPickupDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPickupDetail, @NonNull TextView itemListPrice,
      @NonNull ImageView itemListThumbnail, @NonNull TextView itemListTitle,
      @NonNull TextView variantValues) {
    this.rootView = rootView;
    this.clPickupDetail = clPickupDetail;
    this.itemListPrice = itemListPrice;
    this.itemListThumbnail = itemListThumbnail;
    this.itemListTitle = itemListTitle;
    this.variantValues = variantValues;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the layout's own top view; attaching afterwards through
    // addView keeps that true even when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pickup_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickupDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is taken as clPickupDetail directly rather than searched for, so no id is set and
      // a root of another type fails here with ClassCastException before any lookup.
      ConstraintLayout clPickupDetail = (ConstraintLayout) rootView;

      id = R.id.item_list_price;
      TextView itemListPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemListPrice == null) {
        break missingId;
      }

      id = R.id.item_list_thumbnail;
      ImageView itemListThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (itemListThumbnail == null) {
        break missingId;
      }

      id = R.id.item_list_title;
      TextView itemListTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemListTitle == null) {
        break missingId;
      }

      id = R.id.variant_values;
      TextView variantValues = ViewBindings.findChildViewById(rootView, id);
      if (variantValues == null) {
        break missingId;
      }

      // Both the first and second arguments are rootView, so getRoot and clPickupDetail return the
      // same view.
      return new ItemPickupDetailBinding((ConstraintLayout) rootView, clPickupDetail, itemListPrice,
          itemListThumbnail, itemListTitle, variantValues);
    }
    // id names the first lookup that returned null, e.g. R.id.item_list_thumbnail when the price
    // was found but the thumbnail was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
