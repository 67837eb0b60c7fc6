/*
 * Gives typed access to the views of the fragment_pop_clips_pager layout, so callers do not repeat
 * findViewById calls. Each inflate overload loads the layout and passes the new root to bind. bind
 * looks up all seven required children in a fixed order and builds the instance only when every
 * one is found. If a child is missing, bind throws a NullPointerException that names the first
 * missing id. The fields are final, so each reference is fixed when bind runs.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSTextView;

public final class FragmentPopClipsPagerBinding implements ViewBinding {
  /**
   * Root of the layout, handed back by getRoot. bind casts the given view to ConstraintLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clEmptyState;

  @NonNull
  public final ImageView clipCloseButton;

  @NonNull
  public final AppCompatImageView ivEmptyState;

  @NonNull
  public final PlayerView pvEmptyVideoView;

  @NonNull
  public final CSTextView tvEmptyState;

  @NonNull
  public final CSTextView tvEmptyStateHeading;

  @NonNull
  public final ViewPager2 vpPopclips;

  private FragmentPopClipsPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEmptyState, @NonNull ImageView clipCloseButton,
      @NonNull AppCompatImageView ivEmptyState, @NonNull PlayerView pvEmptyVideoView,
      @NonNull CSTextView tvEmptyState, @NonNull CSTextView tvEmptyStateHeading,
      @NonNull ViewPager2 vpPopclips) {
    this.rootView = rootView;
    this.clEmptyState = clEmptyState;
    this.clipCloseButton = clipCloseButton;
    this.ivEmptyState = ivEmptyState;
    this.pvEmptyVideoView = pvEmptyVideoView;
    this.tvEmptyState = tvEmptyState;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.vpPopclips = vpPopclips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopClipsPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopClipsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToParent false, so parent only supplies layout
    // params. The root is then added by hand, so bind gets the layout root and not the parent,
    // which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_pop_clips_pager, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopClipsPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skips the constructor and falls through to the
    // throw, with id still set to the lookup that failed. Lookups run in a fixed order, so if both
    // tv_empty_state and vp_popclips are missing, only tv_empty_state is reported.
    missingId: {
      id = R.id.cl_empty_state;
      ConstraintLayout clEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (clEmptyState == null) {
        break missingId;
      }

      id = R.id.clip_close_button;
      ImageView clipCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (clipCloseButton == null) {
        break missingId;
      }

      id = R.id.iv_empty_state;
      AppCompatImageView ivEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyState == null) {
        break missingId;
      }

      id = R.id.pv_empty_video_view;
      PlayerView pvEmptyVideoView = ViewBindings.findChildViewById(rootView, id);
      if (pvEmptyVideoView == null) {
        break missingId;
      }

      id = R.id.tv_empty_state;
      CSTextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tv_empty_state_heading;
      CSTextView tvEmptyStateHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateHeading == null) {
        break missingId;
      }

      id = R.id.vp_popclips;
      ViewPager2 vpPopclips = ViewBindings.findChildViewById(rootView, id);
      if (vpPopclips == null) {
        break missingId;
      }

      // The cast comes after all the lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only when every child was found.
      return new FragmentPopClipsPagerBinding((ConstraintLayout) rootView, clEmptyState,
          clipCloseButton, ivEmptyState, pvEmptyVideoView, tvEmptyState, tvEmptyStateHeading,
          vpPopclips);
    }
    // getResourceName returns the full package:type/entry form, so a missing pager makes the
    // message end in something like ":id/vp_popclips".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
