/*
 * Binds the bottom_sheet layout, whose LinearLayout root holds a back button, a header, a title
 * text, a frame container and a RecyclerView tray. Both inflate overloads end in bind, which looks
 * up the five children by id in a fixed order. It builds the binding only if all five are present;
 * otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final RecyclerView tray;

  private BottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull FrameLayout container, @NonNull LinearLayout header, @NonNull TextView sheetTitle, @NonNull RecyclerView tray) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.container = container;
    this.header = header;
    this.sheetTitle = sheetTitle;
    this.tray = tray;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the sheet's own LinearLayout for bind; parent
    // only supplies layout params, and when attachToParent is true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run back_button, container, header, sheet_title, tray; a null at any step breaks out
   * of the labelled block before later ids are tried, so only the first missing one is reported.
   */
  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sheet_title;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      id = R.id.tray;
      RecyclerView tray = ViewBindings.findChildViewById(rootView, id);
      if (tray == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast with ClassCastException, and only
      // after all five children were found.
      return new BottomSheetBinding((LinearLayout) rootView, backButton, container, header, sheetTitle, tray);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
