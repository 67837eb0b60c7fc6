/*
 * Binds the item_live_replay layout, a LinearLayout with a replay image and a title, to typed
 * fields. Each inflate call creates the view tree and then goes through bind, which resolves both
 * children by id before the private constructor stores them.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class ItemLiveReplayBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatImageView liveReplayImage;

  public final TextView liveReplayTitle;

  private ItemLiveReplayBinding(LinearLayout rootView, AppCompatImageView liveReplayImage,
      TextView liveReplayTitle) {
    this.rootView = rootView;
    this.liveReplayImage = liveReplayImage;
    this.liveReplayTitle = liveReplayTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLiveReplayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLiveReplayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the single-argument overload pass a null parent. When
    // attachToParent is true, the caller must supply a parent for the addView below.
    View root = inflater.inflate(R.layout.item_live_replay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLiveReplayBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.live_replay_image;
      AppCompatImageView liveReplayImage = ViewBindings.findChildViewById(rootView, id);
      if (liveReplayImage == null) {
        break missingId;
      }

      id = R.id.live_replay_title;
      TextView liveReplayTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveReplayTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type fails with
      // ClassCastException rather than with the missing-view error.
      return new ItemLiveReplayBinding((LinearLayout) rootView, liveReplayImage, liveReplayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
