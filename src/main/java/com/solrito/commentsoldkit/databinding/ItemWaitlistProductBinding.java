/*
 * Binds the item_waitlist_product layout to six typed views: an image, name, price and variant
 * texts, and two MaterialButtons for authorize and remove. Both inflate overloads end in bind.
 * bind checks each id in turn and, only when all six are found, calls the private constructor with
 * the LinearLayout root. The fields are final and set once, so a binding keeps referring to the
 * views found at bind time.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.button.MaterialButton;

public final class ItemWaitlistProductBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton waitlistProductAuthorize;

  public final ImageView waitlistProductImage;

  public final TextView waitlistProductName;

  public final TextView waitlistProductPrice;

  public final MaterialButton waitlistProductRemove;

  public final TextView waitlistProductVariant;

  private ItemWaitlistProductBinding(LinearLayout rootView, MaterialButton waitlistProductAuthorize, ImageView waitlistProductImage, TextView waitlistProductName, TextView waitlistProductPrice, MaterialButton waitlistProductRemove, TextView waitlistProductVariant) {
    this.rootView = rootView;
    this.waitlistProductAuthorize = waitlistProductAuthorize;
    this.waitlistProductImage = waitlistProductImage;
    this.waitlistProductName = waitlistProductName;
    this.waitlistProductPrice = waitlistProductPrice;
    this.waitlistProductRemove = waitlistProductRemove;
    this.waitlistProductVariant = waitlistProductVariant;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemWaitlistProductBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemWaitlistProductBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still naming the parent sizes the row from the
    // parent's layout params. The row is then added only once, by the addView below, when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_waitlist_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemWaitlistProductBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Checks run in the order authorize, image, name, price, remove, variant. If both price and
    // variant are missing, only waitlist_product_price is reported, because the first failure ends
    // the block.
    missingId: {
      id = R.id.waitlist_product_authorize;
      MaterialButton waitlistProductAuthorize = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductAuthorize == null) {
        break missingId;
      }

      id = R.id.waitlist_product_image;
      ImageView waitlistProductImage = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductImage == null) {
        break missingId;
      }

      id = R.id.waitlist_product_name;
      TextView waitlistProductName = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductName == null) {
        break missingId;
      }

      id = R.id.waitlist_product_price;
      TextView waitlistProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductPrice == null) {
        break missingId;
      }

      id = R.id.waitlist_product_remove;
      MaterialButton waitlistProductRemove = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductRemove == null) {
        break missingId;
      }

      id = R.id.waitlist_product_variant;
      TextView waitlistProductVariant = ViewBindings.findChildViewById(rootView, id);
      if (waitlistProductVariant == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list, which mixes the two button
      // fields in among the image and text views.
      return new ItemWaitlistProductBinding((LinearLayout) rootView, waitlistProductAuthorize, waitlistProductImage, waitlistProductName, waitlistProductPrice, waitlistProductRemove, waitlistProductVariant);
    }
    // This point is reached only through a break, so id always holds the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
