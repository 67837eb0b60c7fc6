/*
 * Binds the fragment_bought_product layout: a LinearLayout root with a next button, product image,
 * title and subtitle. inflate builds the view and passes its root to bind. bind returns the
 * binding only when all four views are found and otherwise throws a NullPointerException naming
 * the first missing id.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class FragmentBoughtProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button boughtNextButton;

  @NonNull
  public final ImageView boughtProductImage;

  @NonNull
  public final TextView boughtSubtitle;

  @NonNull
  public final TextView boughtTitle;

  private FragmentBoughtProductBinding(@NonNull LinearLayout rootView, @NonNull Button boughtNextButton, @NonNull ImageView boughtProductImage, @NonNull TextView boughtSubtitle, @NonNull TextView boughtTitle) {
    this.rootView = rootView;
    this.boughtNextButton = boughtNextButton;
    this.boughtProductImage = boughtProductImage;
    this.boughtSubtitle = boughtSubtitle;
    this.boughtTitle = boughtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoughtProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoughtProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the LinearLayout root that bind casts; parent
    // only provides layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bought_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks bought_next_button, bought_product_image, bought_subtitle and bought_title in that
   * order. Example: if only bought_subtitle is missing, the first two lookups succeed, the break
   * happens with id set to R.id.bought_subtitle, and bought_title is never searched.
   */
  @NonNull
  public static FragmentBoughtProductBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bought_next_button;
      Button boughtNextButton = ViewBindings.findChildViewById(rootView, id);
      if (boughtNextButton == null) {
        break missingId;
      }

      id = R.id.bought_product_image;
      ImageView boughtProductImage = ViewBindings.findChildViewById(rootView, id);
      if (boughtProductImage == null) {
        break missingId;
      }

      id = R.id.bought_subtitle;
      TextView boughtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (boughtSubtitle == null) {
        break missingId;
      }

      id = R.id.bought_title;
      TextView boughtTitle = ViewBindings.findChildViewById(rootView, id);
      if (boughtTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups; a root that is not a LinearLayout fails at this cast.
      return new FragmentBoughtProductBinding((LinearLayout) rootView, boughtNextButton, boughtProductImage, boughtSubtitle, boughtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
