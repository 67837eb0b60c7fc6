/*
 * Gives typed access to the seven required views of the fragment_pop_clips_player layout under a
 * ConstraintLayout root. Both inflate overloads end in bind, so a layout loaded here and a view
 * inflated elsewhere go through the same checks. bind resolves each child by id in a fixed order
 * and builds the instance only once all are found. Otherwise it throws a NullPointerException that
 * names the first id it could not find.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.solrito.commentsoldkit.views.CSTextView;

public final class FragmentPopClipsPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Group is a ConstraintLayout helper: changing its visibility changes the views it references,
   * though it holds no children itself.
   */
  @NonNull
  public final Group groupOverlay;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivSpikeVideoAudio;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvShoppableProducts;

  @NonNull
  public final CSTextView tvSwipeUp;

  @NonNull
  public final PlayerView videoView;

  private FragmentPopClipsPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupOverlay, @NonNull ImageView ivArrow, @NonNull ImageView ivSpikeVideoAudio,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvShoppableProducts,
      @NonNull CSTextView tvSwipeUp, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.groupOverlay = groupOverlay;
    this.ivArrow = ivArrow;
    this.ivSpikeVideoAudio = ivSpikeVideoAudio;
    this.pbLoading = pbLoading;
    this.rvShoppableProducts = rvShoppableProducts;
    this.tvSwipeUp = tvSwipeUp;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopClipsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopClipsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, because inflate would then return parent
    // instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_pop_clips_player, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopClipsPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every null result jumps out of this block to the throw below, and id then holds the resource
    // that was being looked up. Because the order is fixed, when several views are missing only
    // the earliest one, starting from groupOverlay, is named.
    missingId: {
      id = R.id.groupOverlay;
      Group groupOverlay = ViewBindings.findChildViewById(rootView, id);
      if (groupOverlay == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_spike_video_audio;
      ImageView ivSpikeVideoAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivSpikeVideoAudio == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvShoppableProducts;
      RecyclerView rvShoppableProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvShoppableProducts == null) {
        break missingId;
      }

      id = R.id.tvSwipeUp;
      CSTextView tvSwipeUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeUp == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error, and only once every child was
      // found.
      return new FragmentPopClipsPlayerBinding((ConstraintLayout) rootView, groupOverlay, ivArrow,
          ivSpikeVideoAudio, pbLoading, rvShoppableProducts, tvSwipeUp, videoView);
    }
    // Turns the failed id into its full resource name for the message, e.g. one ending in
    // ":id/video_view" when the player view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
