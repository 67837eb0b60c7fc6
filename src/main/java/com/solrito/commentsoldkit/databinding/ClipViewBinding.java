/*
 * Binds the clip layout, whose root is a CardView containing a media3 PlayerView and three
 * ImageView controls for close, size and volume. inflate builds the tree and hands it to bind,
 * which resolves each control by id. bind reuses the root itself as clipView, so getRoot and
 * clipView return the same CardView. The first missing control ends binding with an exception
 * naming it.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ClipViewBinding implements ViewBinding {
  private final CardView rootView;

  public final ImageView clipCloseButton;

  public final PlayerView clipPlayerView;

  public final ImageView clipSizeButton;

  /**
   * Same object as rootView; set from the root in bind rather than looked up by id.
   */
  public final CardView clipView;

  public final ImageView clipVolumeButton;

  private ClipViewBinding(CardView rootView, ImageView clipCloseButton,
      PlayerView clipPlayerView, ImageView clipSizeButton,
      CardView clipView, ImageView clipVolumeButton) {
    this.rootView = rootView;
    this.clipCloseButton = clipCloseButton;
    this.clipPlayerView = clipPlayerView;
    this.clipSizeButton = clipSizeButton;
    this.clipView = clipView;
    this.clipVolumeButton = clipVolumeButton;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static ClipViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ClipViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.clip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ClipViewBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.clip_close_button;
      ImageView clipCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (clipCloseButton == null) {
        break missingId;
      }

      id = R.id.clip_player_view;
      PlayerView clipPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (clipPlayerView == null) {
        break missingId;
      }

      id = R.id.clip_size_button;
      ImageView clipSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (clipSizeButton == null) {
        break missingId;
      }

      // clipView is the root itself, so it is cast rather than searched for, because
      // findChildViewById looks only among the root's descendants. This step cannot fail with
      // null, only with ClassCastException if the root is not a CardView.
      CardView clipView = (CardView) rootView;

      id = R.id.clip_volume_button;
      ImageView clipVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (clipVolumeButton == null) {
        break missingId;
      }

      return new ClipViewBinding((CardView) rootView, clipCloseButton, clipPlayerView,
          clipSizeButton, clipView, clipVolumeButton);
    }
    // After a failed lookup, id is one of the player or button ids, never the root's, since the
    // root is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
