/*
 * Binds the SMS bottom-sheet layout, whose LinearLayout root holds an accept button, a decline
 * button and a message text. inflate builds the tree and calls bind, which resolves the three
 * views by id in that order and builds the object only after all succeed. A gap raises a
 * NullPointerException with the missing id's name, so a partly filled binding is never returned.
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

import com.solrito.commentsoldkit.R;

public final class FragmentSmsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton smsSheetAcceptButton;

  @NonNull
  public final MaterialButton smsSheetDeclineButton;

  @NonNull
  public final TextView smsSheetMessageText;

  /**
   * Private; bind calls it only after every lookup has passed, so callers can use all three fields
   * without null checks.
   */
  private FragmentSmsBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton smsSheetAcceptButton, @NonNull MaterialButton smsSheetDeclineButton,
      @NonNull TextView smsSheetMessageText) {
    this.rootView = rootView;
    this.smsSheetAcceptButton = smsSheetAcceptButton;
    this.smsSheetDeclineButton = smsSheetDeclineButton;
    this.smsSheetMessageText = smsSheetMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sms_bottom_sheet, parent, false);
    // With attachToParent true the caller must supply a non-null parent, because addView is
    // invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error code below, carrying the current id.
    missingId: {
      id = R.id.sms_sheet_accept_button;
      MaterialButton smsSheetAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (smsSheetAcceptButton == null) {
        break missingId;
      }

      id = R.id.sms_sheet_decline_button;
      MaterialButton smsSheetDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (smsSheetDeclineButton == null) {
        break missingId;
      }

      id = R.id.sms_sheet_message_text;
      TextView smsSheetMessageText = ViewBindings.findChildViewById(rootView, id);
      if (smsSheetMessageText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentSmsBottomSheetBinding((LinearLayout) rootView, smsSheetAcceptButton,
          smsSheetDeclineButton, smsSheetMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
