/*
 * Binds a feed product item: a ConstraintLayout root holding two AppCompatImageViews and two
 * TextViews. inflate builds the tree and calls bind, which finds the four views by id in field
 * order and constructs the binding only when all exist. Otherwise a NullPointerException names the
 * first missing id.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ItemFeedProductBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView feedProductFavorite;

  public final AppCompatImageView feedProductImage;

  public final TextView feedProductName;

  public final TextView feedProductPrice;

  /**
   * Private; bind calls it only after all four lookups succeed, so every field of a returned
   * binding refers to a real view.
   */
  private ItemFeedProductBinding(ConstraintLayout rootView,
      AppCompatImageView feedProductFavorite, AppCompatImageView feedProductImage,
      TextView feedProductName, TextView feedProductPrice) {
    this.rootView = rootView;
    this.feedProductFavorite = feedProductFavorite;
    this.feedProductImage = feedProductImage;
    this.feedProductName = feedProductName;
    this.feedProductPrice = feedProductPrice;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemFeedProductBinding inflate(LayoutInflater inflater) {
    // Null parent and no attach: the caller receives a free-standing root and must add it to a
    // container itself.
    return inflate(inflater, null, false);
  }

  public static ItemFeedProductBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false. Attaching, when
    // requested, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feed_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemFeedProductBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.feed_product_favorite;
      AppCompatImageView feedProductFavorite = ViewBindings.findChildViewById(rootView, id);
      if (feedProductFavorite == null) {
        break missingId;
      }

      id = R.id.feed_product_image;
      AppCompatImageView feedProductImage = ViewBindings.findChildViewById(rootView, id);
      if (feedProductImage == null) {
        break missingId;
      }

      id = R.id.feed_product_name;
      TextView feedProductName = ViewBindings.findChildViewById(rootView, id);
      if (feedProductName == null) {
        break missingId;
      }

      id = R.id.feed_product_price;
      TextView feedProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (feedProductPrice == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; otherwise ClassCastException is thrown.
      return new ItemFeedProductBinding((ConstraintLayout) rootView, feedProductFavorite,
          feedProductImage, feedProductName, feedProductPrice);
    }
    // Example: if feed_product_name is absent, the two image lookups pass, the third lookup
    // breaks, and the message ends in :id/feed_product_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
