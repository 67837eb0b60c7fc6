/*
 * Binds the checkout footer layout: a LinearLayout with a CSSlideToUnlock view and a
 * MaterialTextView. inflate builds the tree and calls bind, which looks up the slide view first
 * and the text second. It returns a binding only when both are present, and otherwise throws a
 * NullPointerException with the first missing id's resource name.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlock;
import com.google.android.material.textview.MaterialTextView;

public final class ItemCheckoutFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own CSSlideToUnlock, so the layout must declare that exact class under this
   * id for the assignment in bind to hold.
   */
  @NonNull
  public final CSSlideToUnlock checkoutSlideToUnlock;

  @NonNull
  public final MaterialTextView totalTextView;

  private ItemCheckoutFooterBinding(@NonNull LinearLayout rootView,
      @NonNull CSSlideToUnlock checkoutSlideToUnlock, @NonNull MaterialTextView totalTextView) {
    this.rootView = rootView;
    this.checkoutSlideToUnlock = checkoutSlideToUnlock;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckoutFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckoutFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached so bind works on the layout itself; attaching, if asked,
    // happens just after.
    View root = inflater.inflate(R.layout.item_checkout_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckoutFooterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkout_slide_to_unlock;
      CSSlideToUnlock checkoutSlideToUnlock = ViewBindings.findChildViewById(rootView, id);
      if (checkoutSlideToUnlock == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      MaterialTextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // Reached only when neither lookup broke out, so both arguments are non-null.
      return new ItemCheckoutFooterBinding((LinearLayout) rootView, checkoutSlideToUnlock,
          totalTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
