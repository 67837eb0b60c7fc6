/*
 * Gives typed access to the views of the activity_product layout. A caller either inflates the
 * layout through one of the inflate overloads, which both end in bind, or calls bind on a view it
 * already has. bind searches the root's descendants for each required id and, only if every one is
 * present, builds an immutable binding whose public fields point at the found views. The first id
 * that cannot be found ends binding with a NullPointerException naming it. The root must be a
 * ConstraintLayout and doubles as overallView, while the clip view child is wrapped in its own
 * ClipViewBinding.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.solrito.commentsoldkit.modules.product.VideoControlMenu;
import com.solrito.commentsoldkit.views.CSButton;
import com.solrito.commentsoldkit.views.CSCartButton;

import com.solrito.commentsoldkit.R;

public final class ActivityProductBinding implements ViewBinding {
  /**
   * The view handed to bind, kept as a ConstraintLayout; getRoot returns it and overallView refers
   * to the same object.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout addItemBottomLayout;

  public final CSButton addItemButton;

  public final AppBarLayout appBar;

  public final CSCartButton cartMenuItem;

  public final CoordinatorLayout coordinatorLayout;

  public final ImageView favoriteButton;

  public final Guideline guidelineNarrow;

  public final Guideline guidelineWide;

  /**
   * Assigned from the root itself rather than found by id, so it is the same object as getRoot().
   */
  public final ConstraintLayout overallView;

  public final FrameLayout photoContainer;

  public final TextView photoCount;

  public final ImageView preauthSuccessIcon;

  public final Toolbar productActivityToolbar;

  public final ViewPager2 productBannerViewpager;

  /**
   * Holds a nested binding for the view with id product_clip_view, not the view itself, so that
   * included layout's children are reached through this field.
   */
  public final ClipViewBinding productClipView;

  public final ViewPager productFragmentViewPager;

  public final RecyclerView productTabs;

  public final ProgressBar progressBar;

  public final ImageView removeButton;

  public final ImageView shareButton;

  public final FrameLayout stlLayout;

  public final TextView variantInfo;

  public final TextView variantPrice;

  public final TextView variantUpdateMessage;

  public final VideoControlMenu videoControlMenu;

  /**
   * Private, so instances come only from bind, which passes arguments only after every lookup has
   * returned non-null.
   */
  private ActivityProductBinding(ConstraintLayout rootView, ConstraintLayout addItemBottomLayout, CSButton addItemButton, AppBarLayout appBar, CSCartButton cartMenuItem, CoordinatorLayout coordinatorLayout, ImageView favoriteButton, Guideline guidelineNarrow, Guideline guidelineWide, ConstraintLayout overallView, FrameLayout photoContainer, TextView photoCount, ImageView preauthSuccessIcon, Toolbar productActivityToolbar, ViewPager2 productBannerViewpager, ClipViewBinding productClipView, ViewPager productFragmentViewPager, RecyclerView productTabs, ProgressBar progressBar, ImageView removeButton, ImageView shareButton, FrameLayout stlLayout, TextView variantInfo, TextView variantPrice, TextView variantUpdateMessage, VideoControlMenu videoControlMenu) {
    this.rootView = rootView;
    this.addItemBottomLayout = addItemBottomLayout;
    this.addItemButton = addItemButton;
    this.appBar = appBar;
    this.cartMenuItem = cartMenuItem;
    this.coordinatorLayout = coordinatorLayout;
    this.favoriteButton = favoriteButton;
    this.guidelineNarrow = guidelineNarrow;
    this.guidelineWide = guidelineWide;
    this.overallView = overallView;
    this.photoContainer = photoContainer;
    this.photoCount = photoCount;
    this.preauthSuccessIcon = preauthSuccessIcon;
    this.productActivityToolbar = productActivityToolbar;
    this.productBannerViewpager = productBannerViewpager;
    this.productClipView = productClipView;
    this.productFragmentViewPager = productFragmentViewPager;
    this.productTabs = productTabs;
    this.progressBar = progressBar;
    this.removeButton = removeButton;
    this.shareButton = shareButton;
    this.stlLayout = stlLayout;
    this.variantInfo = variantInfo;
    this.variantPrice = variantPrice;
    this.variantUpdateMessage = variantUpdateMessage;
    this.videoControlMenu = videoControlMenu;
  }

  /**
   * Returns the bound root typed as ConstraintLayout, so callers can use layout-specific methods
   * without casting.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied and nothing is
   * attached; the caller places the returned root, for example with Activity.setContentView.
   */
  public static ActivityProductBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityProductBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while still returning the layout's own root rather than parent, which bind needs;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view in a fixed order and breaks out of the labelled block at the first
   * null, which skips the constructor call and falls through to the throw. Example: with
   * favorite_button absent, coordinator_layout is found, the favorite_button lookup returns null,
   * id still equals R.id.favorite_button, and none of the later ids are checked.
   */
  public static ActivityProductBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.add_item_bottom_layout;
      ConstraintLayout addItemBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (addItemBottomLayout == null) {
        break missingId;
      }

      id = R.id.add_item_button;
      CSButton addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cart_menu_item;
      CSCartButton cartMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (cartMenuItem == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.guideline_narrow;
      Guideline guidelineNarrow = ViewBindings.findChildViewById(rootView, id);
      if (guidelineNarrow == null) {
        break missingId;
      }

      id = R.id.guideline_wide;
      Guideline guidelineWide = ViewBindings.findChildViewById(rootView, id);
      if (guidelineWide == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so a root that is not a ConstraintLayout fails
      // here with ClassCastException rather than with the missing-view error.
      ConstraintLayout overallView = (ConstraintLayout) rootView;

      id = R.id.photo_container;
      FrameLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.photo_count;
      TextView photoCount = ViewBindings.findChildViewById(rootView, id);
      if (photoCount == null) {
        break missingId;
      }

      id = R.id.preauth_success_icon;
      ImageView preauthSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (preauthSuccessIcon == null) {
        break missingId;
      }

      id = R.id.product_activity_toolbar;
      Toolbar productActivityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (productActivityToolbar == null) {
        break missingId;
      }

      id = R.id.product_banner_viewpager;
      ViewPager2 productBannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (productBannerViewpager == null) {
        break missingId;
      }

      id = R.id.product_clip_view;
      // Looked up as a plain View because only its binding is stored; the null check runs before
      // ClipViewBinding.bind, so that method never receives null.
      View productClipView = ViewBindings.findChildViewById(rootView, id);
      if (productClipView == null) {
        break missingId;
      }
      ClipViewBinding binding_productClipView = ClipViewBinding.bind(productClipView);

      id = R.id.product_fragment_view_pager;
      ViewPager productFragmentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (productFragmentViewPager == null) {
        break missingId;
      }

      id = R.id.product_tabs;
      RecyclerView productTabs = ViewBindings.findChildViewById(rootView, id);
      if (productTabs == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.stl_layout;
      FrameLayout stlLayout = ViewBindings.findChildViewById(rootView, id);
      if (stlLayout == null) {
        break missingId;
      }

      id = R.id.variant_info;
      TextView variantInfo = ViewBindings.findChildViewById(rootView, id);
      if (variantInfo == null) {
        break missingId;
      }

      id = R.id.variant_price;
      TextView variantPrice = ViewBindings.findChildViewById(rootView, id);
      if (variantPrice == null) {
        break missingId;
      }

      id = R.id.variant_update_message;
      TextView variantUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (variantUpdateMessage == null) {
        break missingId;
      }

      id = R.id.video_control_menu;
      VideoControlMenu videoControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (videoControlMenu == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; the root is passed twice, once as
      // rootView and once as overallView.
      return new ActivityProductBinding((ConstraintLayout) rootView, addItemBottomLayout, addItemButton, appBar, cartMenuItem, coordinatorLayout, favoriteButton, guidelineNarrow, guidelineWide, overallView, photoContainer, photoCount, preauthSuccessIcon, productActivityToolbar, productBannerViewpager, binding_productClipView, productFragmentViewPager, productTabs, progressBar, removeButton, shareButton, stlLayout, variantInfo, variantPrice, variantUpdateMessage, videoControlMenu);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message shows e.g. id/variant_price instead of an integer; it throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as a NullPointerException carrying that name, instead of
    // as a later null dereference on one of the public fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
