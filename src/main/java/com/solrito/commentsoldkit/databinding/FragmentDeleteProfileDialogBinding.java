/*
 * Binds the fragment_delete_profile_dialog layout. inflate builds the tree, and bind finds the
 * cancel button, the message text and the CSSlideToUnlock by id before it builds an instance. The
 * root must be a LinearLayout, and a missing view ends bind with a NullPointerException naming it.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlock;

import com.solrito.commentsoldkit.R;

public final class FragmentDeleteProfileDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the LinearLayout cast from the bound root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These three views are set once in the constructor and are never null, since bind checks each
   * one first.
   */
  @NonNull
  public final MaterialButton deleteProfileCancelButton;

  @NonNull
  public final TextView deleteProfileMessageText;

  @NonNull
  public final CSSlideToUnlock deleteProfileSlideToUnlock;

  private FragmentDeleteProfileDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton deleteProfileCancelButton, @NonNull TextView deleteProfileMessageText,
      @NonNull CSSlideToUnlock deleteProfileSlideToUnlock) {
    this.rootView = rootView;
    this.deleteProfileCancelButton = deleteProfileCancelButton;
    this.deleteProfileMessageText = deleteProfileMessageText;
    this.deleteProfileSlideToUnlock = deleteProfileSlideToUnlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree; the caller attaches getRoot where it is needed.
   */
  @NonNull
  public static FragmentDeleteProfileDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteProfileDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent; attachment, if
    // asked for, is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_delete_profile_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteProfileDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and the first null decides the reported id. With two views
    // missing, only the earlier one, such as delete_profile_cancel_button, appears in the message.
    missingId: {
      id = R.id.delete_profile_cancel_button;
      MaterialButton deleteProfileCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfileCancelButton == null) {
        break missingId;
      }

      id = R.id.delete_profile_message_text;
      TextView deleteProfileMessageText = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfileMessageText == null) {
        break missingId;
      }

      id = R.id.delete_profile_slide_to_unlock;
      CSSlideToUnlock deleteProfileSlideToUnlock = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfileSlideToUnlock == null) {
        break missingId;
      }

      return new FragmentDeleteProfileDialogBinding((LinearLayout) rootView,
          deleteProfileCancelButton, deleteProfileMessageText, deleteProfileSlideToUnlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
