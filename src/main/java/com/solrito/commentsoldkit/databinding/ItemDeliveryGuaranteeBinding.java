/*
 * Gives typed access to the views of the item_delivery_guarantee layout, whose root is a
 * MaterialCardView. The root is also exposed as cvDeliveryGuarantee, so that one card serves as
 * both root and field. inflate loads the layout and defers to bind, which finds the four child
 * views by id in order. bind throws a NullPointerException naming the first one that is absent.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemDeliveryGuaranteeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * This is the same object as rootView. bind assigns the root here rather than searching for it,
   * so this field can never cause the missing-view error.
   */
  @NonNull
  public final MaterialCardView cvDeliveryGuarantee;

  @NonNull
  public final ImageView ivSeelInformation;

  @NonNull
  public final SwitchCompat switchDeliveryGuarantee;

  @NonNull
  public final MaterialTextView tvDeliveryGuaranteeHeading;

  @NonNull
  public final MaterialTextView tvGuaranteeDescription;

  private ItemDeliveryGuaranteeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvDeliveryGuarantee, @NonNull ImageView ivSeelInformation,
      @NonNull SwitchCompat switchDeliveryGuarantee,
      @NonNull MaterialTextView tvDeliveryGuaranteeHeading,
      @NonNull MaterialTextView tvGuaranteeDescription) {
    this.rootView = rootView;
    this.cvDeliveryGuarantee = cvDeliveryGuarantee;
    this.ivSeelInformation = ivSeelInformation;
    this.switchDeliveryGuarantee = switchDeliveryGuarantee;
    this.tvDeliveryGuaranteeHeading = tvDeliveryGuaranteeHeading;
    this.tvGuaranteeDescription = tvGuaranteeDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryGuaranteeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryGuaranteeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed attachToParent false so that bind always receives the card root. When
    // attaching is wanted, the root is added by hand.
    View root = inflater.inflate(R.layout.item_delivery_guarantee, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryGuaranteeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the throw, with id naming the view that failed. Checks run from
    // iv_seel_information to tv_guarantee_description, and only the first absent view is reported.
    missingId: {
      // This cast runs before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException before a missing child could be reported.
      MaterialCardView cvDeliveryGuarantee = (MaterialCardView) rootView;
      id = R.id.iv_seel_information;
      ImageView ivSeelInformation = ViewBindings.findChildViewById(rootView, id);
      if (ivSeelInformation == null) {
        break missingId;
      }

      id = R.id.switch_delivery_guarantee;
      SwitchCompat switchDeliveryGuarantee = ViewBindings.findChildViewById(rootView, id);
      if (switchDeliveryGuarantee == null) {
        break missingId;
      }

      id = R.id.tv_delivery_guarantee_heading;
      MaterialTextView tvDeliveryGuaranteeHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryGuaranteeHeading == null) {
        break missingId;
      }

      id = R.id.tv_guarantee_description;
      MaterialTextView tvGuaranteeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeDescription == null) {
        break missingId;
      }

      return new ItemDeliveryGuaranteeBinding((MaterialCardView) rootView, cvDeliveryGuarantee,
          ivSeelInformation, switchDeliveryGuarantee, tvDeliveryGuaranteeHeading,
          tvGuaranteeDescription);
    }
    // The message carries the full package:id/entry name of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
