/*
 * Holds typed references to the live sale layout: its root FrameLayout plus fourteen child views
 * looked up by id. inflate creates the layout and passes it to bind. bind finds each child in a
 * fixed order and throws a NullPointerException naming the first id it cannot find, so it never
 * returns a binding with a missing view.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.modules.livesale.views.LiveTagLayout;

public final class ActivityLiveSaleBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to FrameLayout, so a layout with any other
   * root type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout controlFragment;

  @NonNull
  public final ImageView currentProduct;

  @NonNull
  public final FrameLayout currentProductDescription;

  /**
   * liveTagLayout is an app view class. If the view with that id is of another type, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LiveTagLayout liveTagLayout;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final ImageView pipButton;

  /**
   * Two separate PlayerView fields exist, playerControlView and videoView, found under different
   * ids.
   */
  @NonNull
  public final PlayerView playerControlView;

  @NonNull
  public final FrameLayout productImageBackground;

  @NonNull
  public final TextView productVariants;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final PlayerView videoView;

  @NonNull
  public final TextView watchers;

  /**
   * Private: instances come only from bind, after all fourteen lookups have succeeded.
   */
  private ActivityLiveSaleBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton, @NonNull FrameLayout controlFragment, @NonNull ImageView currentProduct, @NonNull FrameLayout currentProductDescription, @NonNull LiveTagLayout liveTagLayout, @NonNull LinearLayout mainContent, @NonNull ImageView pipButton, @NonNull PlayerView playerControlView, @NonNull FrameLayout productImageBackground, @NonNull TextView productVariants, @NonNull TextView timer, @NonNull LinearLayout topPanel, @NonNull PlayerView videoView, @NonNull TextView watchers) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.controlFragment = controlFragment;
    this.currentProduct = currentProduct;
    this.currentProductDescription = currentProductDescription;
    this.liveTagLayout = liveTagLayout;
    this.mainContent = mainContent;
    this.pipButton = pipButton;
    this.playerControlView = playerControlView;
    this.productImageBackground = productImageBackground;
    this.productVariants = productVariants;
    this.timer = timer;
    this.topPanel = topPanel;
    this.videoView = videoView;
    this.watchers = watchers;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout parameters are not applied, because the inflater
    // has no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so bind gets the layout's own root.
    // Inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_live_sale, parent, false);
    if (attachToParent) {
      // parent is nullable, so passing attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSaleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block to the code after it, where id still
    // holds the id that failed.
    missingId: {
      id = R.id.close_button;
      // findChildViewById looks among the root's descendants, not the root itself, and returns
      // null when nothing has the id.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.control_fragment;
      FrameLayout controlFragment = ViewBindings.findChildViewById(rootView, id);
      if (controlFragment == null) {
        break missingId;
      }

      id = R.id.current_product;
      ImageView currentProduct = ViewBindings.findChildViewById(rootView, id);
      if (currentProduct == null) {
        break missingId;
      }

      id = R.id.current_product_description;
      FrameLayout currentProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (currentProductDescription == null) {
        break missingId;
      }

      id = R.id.live_tag_layout;
      LiveTagLayout liveTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (liveTagLayout == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.pip_button;
      ImageView pipButton = ViewBindings.findChildViewById(rootView, id);
      if (pipButton == null) {
        break missingId;
      }

      id = R.id.player_control_view;
      PlayerView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.product_image_background;
      FrameLayout productImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (productImageBackground == null) {
        break missingId;
      }

      id = R.id.product_variants;
      TextView productVariants = ViewBindings.findChildViewById(rootView, id);
      if (productVariants == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.top_panel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.watchers;
      TextView watchers = ViewBindings.findChildViewById(rootView, id);
      if (watchers == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast here.
      return new ActivityLiveSaleBinding((FrameLayout) rootView, closeButton, controlFragment, currentProduct, currentProductDescription, liveTagLayout, mainContent, pipButton, playerControlView, productImageBackground, productVariants, timer, topPanel, videoView, watchers);
    }
    // getResourceName turns the numeric id into its resource name in package:type/entry form,
    // ending in id/timer when the timer lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resource name, rather
    // than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
