/*
 * Binds the delivery-guarantee bottom-sheet layout: a close ImageView and a WebView for
 * instructions under a ConstraintLayout root. inflate turns the layout resource into views and
 * passes the root to bind. bind looks up the two children by id, close icon first, and returns the
 * binding or throws naming the first missing one.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class FragmentDeliveryGuaranteeBottomSheetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivDeliveryClose;

  public final WebView wvDeliveryInstructions;

  private FragmentDeliveryGuaranteeBottomSheetBinding(ConstraintLayout rootView,
      ImageView ivDeliveryClose, WebView wvDeliveryInstructions) {
    this.rootView = rootView;
    this.ivDeliveryClose = ivDeliveryClose;
    this.wvDeliveryInstructions = wvDeliveryInstructions;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentDeliveryGuaranteeBottomSheetBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeliveryGuaranteeBottomSheetBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false regardless of the argument; a given parent only shapes
    // layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_delivery_guarantee_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDeliveryGuaranteeBottomSheetBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_delivery_close;
      ImageView ivDeliveryClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryClose == null) {
        break missingId;
      }

      // Reached only when the close icon exists, so a failure here always reports the WebView's
      // id.
      id = R.id.wv_delivery_instructions;
      WebView wvDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (wvDeliveryInstructions == null) {
        break missingId;
      }

      return new FragmentDeliveryGuaranteeBottomSheetBinding((ConstraintLayout) rootView,
          ivDeliveryClose, wvDeliveryInstructions);
    }
    // The NullPointerException carries the resource name, for example one ending in
    // id/wv_delivery_instructions when the WebView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
