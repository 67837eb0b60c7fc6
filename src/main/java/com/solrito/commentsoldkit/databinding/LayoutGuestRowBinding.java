/*
 * Binds the layout_guest_row layout, a LinearLayout row with a title, a description and a
 * MaterialButton named guestRowImage. bind resolves those three ids under whatever root it is
 * given. It can therefore be pointed at any inflated copy of the row, including one nested in a
 * larger layout. inflate is just inflation followed by bind.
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

public final class LayoutGuestRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView guestRowDescription;

  public final MaterialButton guestRowImage;

  public final TextView guestRowTitle;

  private LayoutGuestRowBinding(LinearLayout rootView, TextView guestRowDescription, MaterialButton guestRowImage, TextView guestRowTitle) {
    this.rootView = rootView;
    this.guestRowDescription = guestRowDescription;
    this.guestRowImage = guestRowImage;
    this.guestRowTitle = guestRowTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutGuestRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutGuestRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_guest_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutGuestRowBinding bind(View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups go description, image, title. The first absent one breaks out, and its resource name
    // goes into the NullPointerException message below.
    missingId: {
      id = R.id.guest_row_description;
      TextView guestRowDescription = ViewBindings.findChildViewById(rootView, id);
      if (guestRowDescription == null) {
        break missingId;
      }

      id = R.id.guest_row_image;
      // The declared type is MaterialButton, so an id matched to a view of another class fails at
      // this assignment with ClassCastException.
      MaterialButton guestRowImage = ViewBindings.findChildViewById(rootView, id);
      if (guestRowImage == null) {
        break missingId;
      }

      id = R.id.guest_row_title;
      TextView guestRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (guestRowTitle == null) {
        break missingId;
      }

      return new LayoutGuestRowBinding((LinearLayout) rootView, guestRowDescription, guestRowImage, guestRowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
