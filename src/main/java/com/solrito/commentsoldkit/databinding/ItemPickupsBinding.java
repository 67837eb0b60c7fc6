/*
 * Binds the item_pickups layout: an image, a RecyclerView for pickup details, address and heading
 * texts, and a separator view. bind searches for these five in a fixed order and only builds the
 * object if every one is present; otherwise it reports the first missing id. The RecyclerView is
 * only located here; no adapter or layout manager is set on it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ItemPickupsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPickups;

  @NonNull
  public final RecyclerView rvPickupDetails;

  @NonNull
  public final TextView tvPickupAddress;

  @NonNull
  public final TextView tvPickupHeading;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View vPickupSeparator;

  private ItemPickupsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPickups,
      @NonNull RecyclerView rvPickupDetails, @NonNull TextView tvPickupAddress,
      @NonNull TextView tvPickupHeading, @NonNull View vPickupSeparator) {
    this.rootView = rootView;
    this.ivPickups = ivPickups;
    this.rvPickupDetails = rvPickupDetails;
    this.tvPickupAddress = tvPickupAddress;
    this.tvPickupHeading = tvPickupHeading;
    this.vPickupSeparator = vPickupSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means root is the inflated layout even when a parent is
    // given, which bind needs for its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.item_pickups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickupsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The label lets any failed lookup skip past the constructor call to the error path with id
    // still set.
    missingId: {
      id = R.id.iv_pickups;
      ImageView ivPickups = ViewBindings.findChildViewById(rootView, id);
      if (ivPickups == null) {
        break missingId;
      }

      id = R.id.rv_pickup_details;
      // findChildViewById is generic, so the type is checked only at this assignment; a view of
      // another class under this id fails with ClassCastException rather than the missing-view
      // error.
      RecyclerView rvPickupDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvPickupDetails == null) {
        break missingId;
      }

      id = R.id.tv_pickup_address;
      TextView tvPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupAddress == null) {
        break missingId;
      }

      id = R.id.tv_pickup_heading;
      TextView tvPickupHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupHeading == null) {
        break missingId;
      }

      id = R.id.v_pickup_separator;
      View vPickupSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vPickupSeparator == null) {
        break missingId;
      }

      return new ItemPickupsBinding((ConstraintLayout) rootView, ivPickups, rvPickupDetails,
          tvPickupAddress, tvPickupHeading, vPickupSeparator);
    }
    // For example, a layout lacking v_pickup_separator passes the first four checks and throws
    // here naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
