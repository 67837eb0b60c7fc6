/*
 * Binds the item_shop_product layout, giving fields for a rounded card, two product images, and
 * price and name text views of type CSTextView. bind resolves the card first, then takes the root
 * itself as clLayout, then the remaining four children in order; the first missing child stops the
 * process with an exception. Both rootView and clLayout hold the root ConstraintLayout.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSTextView;

public final class ItemShopProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewRounded;

  /**
   * Not a child lookup: bind assigns the root view here, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView itemBuyProductImage;

  @NonNull
  public final ImageView itemFeedProductImage;

  @NonNull
  public final CSTextView tvPrice;

  @NonNull
  public final CSTextView tvProductName;

  private ItemShopProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewRounded, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView itemBuyProductImage, @NonNull ImageView itemFeedProductImage,
      @NonNull CSTextView tvPrice, @NonNull CSTextView tvProductName) {
    this.rootView = rootView;
    this.cardViewRounded = cardViewRounded;
    this.clLayout = clLayout;
    this.itemBuyProductImage = itemBuyProductImage;
    this.itemFeedProductImage = itemFeedProductImage;
    this.tvPrice = tvPrice;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShopProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; attachment, when asked for, is
    // done via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_shop_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShopProductBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The card is checked before the root cast, so a missing card is reported even if the root
      // type is wrong.
      id = R.id.cardViewRounded;
      CardView cardViewRounded = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRounded == null) {
        break missingId;
      }

      // Sits between lookups but sets no id; if rootView is not a ConstraintLayout this throws
      // ClassCastException, not the missing-view error.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.item_buy_product_image;
      ImageView itemBuyProductImage = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyProductImage == null) {
        break missingId;
      }

      id = R.id.item_feed_product_image;
      ImageView itemFeedProductImage = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedProductImage == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      CSTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      CSTextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      return new ItemShopProductBinding((ConstraintLayout) rootView, cardViewRounded, clLayout,
          itemBuyProductImage, itemFeedProductImage, tvPrice, tvProductName);
    }
    // If tvPrice is missing, id is R.id.tvPrice at this point, and getResourceName yields a name
    // of the form package:id/tvPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
