/*
 * Binds the layout_special_feed_guest layout, a LinearLayout with a description text, three guest
 * rows and a start button. Each row is an included layout_guest_row. bind finds the row's root
 * view, hands it to LayoutGuestRowBinding.bind and stores the nested binding instead of the view.
 * inflate and bind otherwise follow the same path as the other bindings, ending in the private
 * constructor.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutSpecialFeedGuestBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView guestDescriptionText;

  public final LayoutGuestRowBinding guestModeFirst;

  public final LayoutGuestRowBinding guestModeSecond;

  public final LayoutGuestRowBinding guestModeThird;

  public final MaterialButton guestStartedButton;

  private LayoutSpecialFeedGuestBinding(LinearLayout rootView, TextView guestDescriptionText, LayoutGuestRowBinding guestModeFirst, LayoutGuestRowBinding guestModeSecond, LayoutGuestRowBinding guestModeThird, MaterialButton guestStartedButton) {
    this.rootView = rootView;
    this.guestDescriptionText = guestDescriptionText;
    this.guestModeFirst = guestModeFirst;
    this.guestModeSecond = guestModeSecond;
    this.guestModeThird = guestModeThird;
    this.guestStartedButton = guestStartedButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutSpecialFeedGuestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSpecialFeedGuestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_special_feed_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSpecialFeedGuestBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.guest_description_text;
      TextView guestDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (guestDescriptionText == null) {
        break missingId;
      }

      id = R.id.guest_mode_first;
      // The row is found as a plain View, because its children, not the row itself, are typed by
      // the nested binding.
      View guestModeFirst = ViewBindings.findChildViewById(rootView, id);
      if (guestModeFirst == null) {
        break missingId;
      }
      // Binding against the row view rather than the root keeps the three rows apart, since every
      // row carries the same guest_row_description, guest_row_image and guest_row_title ids. A row
      // missing its title throws from the nested bind, reporting guest_row_title rather than an id
      // from this layout.
      LayoutGuestRowBinding binding_guestModeFirst = LayoutGuestRowBinding.bind(guestModeFirst);

      id = R.id.guest_mode_second;
      View guestModeSecond = ViewBindings.findChildViewById(rootView, id);
      if (guestModeSecond == null) {
        break missingId;
      }
      LayoutGuestRowBinding binding_guestModeSecond = LayoutGuestRowBinding.bind(guestModeSecond);

      id = R.id.guest_mode_third;
      View guestModeThird = ViewBindings.findChildViewById(rootView, id);
      if (guestModeThird == null) {
        break missingId;
      }
      // The third row is bound before the start button is checked. A broken row therefore throws
      // even when guest_started_button is also missing.
      LayoutGuestRowBinding binding_guestModeThird = LayoutGuestRowBinding.bind(guestModeThird);

      id = R.id.guest_started_button;
      MaterialButton guestStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (guestStartedButton == null) {
        break missingId;
      }

      return new LayoutSpecialFeedGuestBinding((LinearLayout) rootView, guestDescriptionText, binding_guestModeFirst, binding_guestModeSecond, binding_guestModeThird, guestStartedButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
