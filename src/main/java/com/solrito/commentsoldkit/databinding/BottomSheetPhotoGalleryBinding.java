/*
 * Binds the photo-gallery bottom-sheet layout: a ViewPager2 for product images, a RecyclerView for
 * thumbnails and a title TextView under a ConstraintLayout root. inflate creates the view tree
 * from the layout resource and passes it to bind. bind resolves the three children in order and
 * builds the binding, or throws with the resource name of the first one not found.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solrito.commentsoldkit.R;

public final class BottomSheetPhotoGalleryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ViewPager2 productImageViewPager;

  public final RecyclerView productThumbnailRecyclerView;

  public final TextView tvTitle;

  private BottomSheetPhotoGalleryBinding(ConstraintLayout rootView,
      ViewPager2 productImageViewPager,
      RecyclerView productThumbnailRecyclerView, TextView tvTitle) {
    this.rootView = rootView;
    this.productImageViewPager = productImageViewPager;
    this.productThumbnailRecyclerView = productThumbnailRecyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BottomSheetPhotoGalleryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BottomSheetPhotoGalleryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here limits the parent's role to supplying layout params; attachment happens
    // only in the next step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_photo_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetPhotoGalleryBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookup order is pager, thumbnails, title, and the block exits at the first null. If both the
    // pager and the title were absent, only the pager's id would be reported.
    missingId: {
      id = R.id.product_image_view_pager;
      ViewPager2 productImageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (productImageViewPager == null) {
        break missingId;
      }

      id = R.id.product_thumbnail_recycler_view;
      RecyclerView productThumbnailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productThumbnailRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BottomSheetPhotoGalleryBinding((ConstraintLayout) rootView, productImageViewPager,
          productThumbnailRecyclerView, tvTitle);
    }
    // getResourceName turns the int id into a readable package:type/entry name, for example one
    // ending in id/tvTitle when the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
