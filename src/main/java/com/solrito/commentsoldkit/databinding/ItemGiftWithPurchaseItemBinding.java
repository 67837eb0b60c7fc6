/*
 * Ties the views of the item_gift_with_purchase_item layout to typed fields so callers can reach
 * the claim button, divider, texts and image without their own lookups. Both inflate overloads end
 * in bind, which checks each expected child in a fixed order and builds the object only when all
 * six are present. The root is held as a MaterialCardView, so the layout's top element must be
 * that type for the cast in bind to succeed.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemGiftWithPurchaseItemBinding implements ViewBinding {
  /**
   * Held privately and reached only through getRoot, typed as the card so callers get the concrete
   * class without a cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton gwpClaimButton;

  @NonNull
  public final MaterialDivider gwpDivider;

  @NonNull
  public final MaterialTextView gwpFreeText;

  @NonNull
  public final TextView gwpHeaderText;

  @NonNull
  public final ShapeableImageView gwpImage;

  @NonNull
  public final MaterialTextView gwpProductName;

  private ItemGiftWithPurchaseItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton gwpClaimButton, @NonNull MaterialDivider gwpDivider,
      @NonNull MaterialTextView gwpFreeText, @NonNull TextView gwpHeaderText,
      @NonNull ShapeableImageView gwpImage, @NonNull MaterialTextView gwpProductName) {
    this.rootView = rootView;
    this.gwpClaimButton = gwpClaimButton;
    this.gwpDivider = gwpDivider;
    this.gwpFreeText = gwpFreeText;
    this.gwpHeaderText = gwpHeaderText;
    this.gwpImage = gwpImage;
    this.gwpProductName = gwpProductName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftWithPurchaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftWithPurchaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so root is always the inflated
    // layout rather than the parent; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_gift_with_purchase_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftWithPurchaseItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so when one returns null the break leaves id holding
    // that view's resource id for the message below.
    missingId: {
      id = R.id.gwp_claim_button;
      MaterialButton gwpClaimButton = ViewBindings.findChildViewById(rootView, id);
      if (gwpClaimButton == null) {
        break missingId;
      }

      id = R.id.gwp_divider;
      MaterialDivider gwpDivider = ViewBindings.findChildViewById(rootView, id);
      if (gwpDivider == null) {
        break missingId;
      }

      id = R.id.gwp_free_text;
      MaterialTextView gwpFreeText = ViewBindings.findChildViewById(rootView, id);
      if (gwpFreeText == null) {
        break missingId;
      }

      id = R.id.gwp_header_text;
      TextView gwpHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (gwpHeaderText == null) {
        break missingId;
      }

      id = R.id.gwp_image;
      ShapeableImageView gwpImage = ViewBindings.findChildViewById(rootView, id);
      if (gwpImage == null) {
        break missingId;
      }

      id = R.id.gwp_product_name;
      MaterialTextView gwpProductName = ViewBindings.findChildViewById(rootView, id);
      if (gwpProductName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if
      // rootView is not a MaterialCardView.
      return new ItemGiftWithPurchaseItemBinding((MaterialCardView) rootView, gwpClaimButton,
          gwpDivider, gwpFreeText, gwpHeaderText, gwpImage, gwpProductName);
    }
    // If, say, only the divider is missing, id is R.id.gwp_divider here and the message carries a
    // name of the form package:id/gwp_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
