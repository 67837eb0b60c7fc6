/*
 * Binds the layout_deliveries layout, collecting an icon, a delivery address, a pickup heading,
 * tvSeelHeader and tvSeelLink texts, a shipments text and a separator. bind takes the root itself
 * as clDeliveriesParent, then looks up the seven children in a fixed order and throws with the
 * name of the first absent one. Every field is final and set once in the private constructor, so
 * an instance comes only from bind or the inflate overloads.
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

public final class LayoutDeliveriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root ConstraintLayout itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clDeliveriesParent;

  @NonNull
  public final ImageView ivDeliveries;

  @NonNull
  public final TextView tvDeliveryAddress;

  /**
   * The id tv_pickup_heading is also looked up by ItemPickupsBinding; each lookup searches only
   * under its own root, so the two layouts can share it.
   */
  @NonNull
  public final TextView tvPickupHeading;

  @NonNull
  public final TextView tvSeelHeader;

  @NonNull
  public final TextView tvSeelLink;

  @NonNull
  public final TextView tvShipments;

  @NonNull
  public final View vDeliverySeparator;

  /**
   * Arguments follow the lookup order in bind, with the root effectively passed twice: as rootView
   * and as clDeliveriesParent.
   */
  private LayoutDeliveriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDeliveriesParent, @NonNull ImageView ivDeliveries,
      @NonNull TextView tvDeliveryAddress, @NonNull TextView tvPickupHeading,
      @NonNull TextView tvSeelHeader, @NonNull TextView tvSeelLink, @NonNull TextView tvShipments,
      @NonNull View vDeliverySeparator) {
    this.rootView = rootView;
    this.clDeliveriesParent = clDeliveriesParent;
    this.ivDeliveries = ivDeliveries;
    this.tvDeliveryAddress = tvDeliveryAddress;
    this.tvPickupHeading = tvPickupHeading;
    this.tvSeelHeader = tvSeelHeader;
    this.tvSeelLink = tvSeelLink;
    this.tvShipments = tvShipments;
    this.vDeliverySeparator = vDeliverySeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeliveriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeliveriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes root the layout's top view; addView attaches it only when
    // asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_deliveries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeliveriesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken from rootView directly, so no id is involved; a root of another type throws
      // ClassCastException here.
      ConstraintLayout clDeliveriesParent = (ConstraintLayout) rootView;

      id = R.id.iv_deliveries;
      ImageView ivDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveries == null) {
        break missingId;
      }

      id = R.id.tv_delivery_address;
      TextView tvDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.tv_pickup_heading;
      TextView tvPickupHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupHeading == null) {
        break missingId;
      }

      id = R.id.tv_seel_header;
      TextView tvSeelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSeelHeader == null) {
        break missingId;
      }

      id = R.id.tv_seel_link;
      TextView tvSeelLink = ViewBindings.findChildViewById(rootView, id);
      if (tvSeelLink == null) {
        break missingId;
      }

      id = R.id.tv_shipments;
      TextView tvShipments = ViewBindings.findChildViewById(rootView, id);
      if (tvShipments == null) {
        break missingId;
      }

      id = R.id.v_delivery_separator;
      // Typed as plain View, so a view of any class with this id passes.
      View vDeliverySeparator = ViewBindings.findChildViewById(rootView, id);
      if (vDeliverySeparator == null) {
        break missingId;
      }

      return new LayoutDeliveriesBinding((ConstraintLayout) rootView, clDeliveriesParent,
          ivDeliveries, tvDeliveryAddress, tvPickupHeading, tvSeelHeader, tvSeelLink, tvShipments,
          vDeliverySeparator);
    }
    // For example, a layout with everything except tv_seel_link stops after tvSeelHeader and
    // reports R.id.tv_seel_link.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
