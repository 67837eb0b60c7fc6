/*
 * Turns the fragment_control layout into typed view references. inflate builds the view tree and
 * passes its root to bind. bind looks up nine required views by id and calls the private
 * constructor only when every lookup succeeds, so a built instance never holds a null view. A
 * failed lookup ends bind with a NullPointerException naming the first missing id.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class FragmentControlBinding implements ViewBinding {
  /**
   * Top of the inflated tree, exposed only through getRoot; bind requires it to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cartButton;

  @NonNull
  public final LinearLayout commentBar;

  @NonNull
  public final EditText commentEditText;

  @NonNull
  public final LinearLayout commentsContainer;

  @NonNull
  public final ScrollView commentsScroll;

  @NonNull
  public final Button reactionButton;

  @NonNull
  public final FrameLayout reactionsContainer;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button shopButton;

  /**
   * Private, so bind is the only way to build an instance and its null checks cannot be skipped.
   */
  private FragmentControlBinding(@NonNull FrameLayout rootView, @NonNull Button cartButton, @NonNull LinearLayout commentBar, @NonNull EditText commentEditText, @NonNull LinearLayout commentsContainer, @NonNull ScrollView commentsScroll, @NonNull Button reactionButton, @NonNull FrameLayout reactionsContainer, @NonNull Button sendButton, @NonNull Button shopButton) {
    this.rootView = rootView;
    this.cartButton = cartButton;
    this.commentBar = commentBar;
    this.commentEditText = commentEditText;
    this.commentsContainer = commentsContainer;
    this.commentsScroll = commentsScroll;
    this.reactionButton = reactionButton;
    this.reactionsContainer = reactionsContainer;
    this.sendButton = sendButton;
    this.shopButton = shopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent, so the root stays detached and
   * gets no parent-derived layout params.
   */
  @NonNull
  public static FragmentControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root. Passing true would return parent instead, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_control, parent, false);
    // parent must not be null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentControlBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks to the throw below with id still set. Example: if cart_button is
    // found but comment_bar is not, id equals R.id.comment_bar at the break, so the message ends
    // with that view's name, of the form package:id/comment_bar.
    missingId: {
      id = R.id.cart_button;
      Button cartButton = ViewBindings.findChildViewById(rootView, id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.comment_bar;
      LinearLayout commentBar = ViewBindings.findChildViewById(rootView, id);
      if (commentBar == null) {
        break missingId;
      }

      id = R.id.comment_edit_text;
      EditText commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.comments_container;
      LinearLayout commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.comments_scroll;
      ScrollView commentsScroll = ViewBindings.findChildViewById(rootView, id);
      if (commentsScroll == null) {
        break missingId;
      }

      id = R.id.reaction_button;
      Button reactionButton = ViewBindings.findChildViewById(rootView, id);
      if (reactionButton == null) {
        break missingId;
      }

      id = R.id.reactions_container;
      FrameLayout reactionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (reactionsContainer == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.shop_button;
      Button shopButton = ViewBindings.findChildViewById(rootView, id);
      if (shopButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new FragmentControlBinding((FrameLayout) rootView, cartButton, commentBar, commentEditText, commentsContainer, commentsScroll, reactionButton, reactionsContainer, sendButton, shopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
