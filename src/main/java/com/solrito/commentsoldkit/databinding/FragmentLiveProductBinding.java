/*
 * Binds the fragment_live_product layout, whose root must be a NestedScrollView, to two CSButton
 * fields, two FrameLayout containers and a description TextView. inflate builds the tree and bind
 * resolves each id in turn. An instance is created only when all five exist; otherwise bind throws
 * a NullPointerException naming the first missing one.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solrito.commentsoldkit.views.CSButton;

import com.solrito.commentsoldkit.R;

public final class FragmentLiveProductBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the public fields, it is reached only through the ViewBinding
   * interface.
   */
  private final NestedScrollView rootView;

  public final CSButton addItemButton;

  public final CSButton favoriteButton;

  public final FrameLayout photosContainer;

  public final TextView productDescription;

  public final FrameLayout productVariantsContainer;

  /**
   * Private; bind calls it only after every argument has been checked non-null.
   */
  private FragmentLiveProductBinding(NestedScrollView rootView, CSButton addItemButton, CSButton favoriteButton, FrameLayout photosContainer, TextView productDescription, FrameLayout productVariantsContainer) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.favoriteButton = favoriteButton;
    this.photosContainer = photosContainer;
    this.productDescription = productDescription;
    this.productVariantsContainer = productVariantsContainer;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); the returned root has no parent.
   */
  public static FragmentLiveProductBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLiveProductBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root rather than parent; parent only
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.fragment_live_product, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLiveProductBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Example: if add_item_button exists and favorite_button does not, the message names
    // favorite_button and the remaining three lookups are skipped.
    missingId: {
      id = R.id.add_item_button;
      CSButton addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      CSButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.photos_container;
      FrameLayout photosContainer = ViewBindings.findChildViewById(rootView, id);
      if (photosContainer == null) {
        break missingId;
      }

      id = R.id.product_description;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.product_variants_container;
      FrameLayout productVariantsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productVariantsContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a NestedScrollView.
      return new FragmentLiveProductBinding((NestedScrollView) rootView, addItemButton, favoriteButton, photosContainer, productDescription, productVariantsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
