/*
 * Binds the update-password layout: a LinearLayout with two TextInputEditText fields, current then
 * new, and a Material save button. Both inflate overloads end in bind, which finds each view by id
 * in that order and only then constructs the binding. If one is absent it throws a
 * NullPointerException naming the id, so the fields are never null. Callers read the entered text
 * through the public fields.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.solrito.commentsoldkit.R;

public final class FragmentUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText updatePasswordCurrentTextField;

  @NonNull
  public final TextInputEditText updatePasswordNewTextField;

  @NonNull
  public final MaterialButton updatePasswordSaveButton;

  private FragmentUpdatePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText updatePasswordCurrentTextField,
      @NonNull TextInputEditText updatePasswordNewTextField,
      @NonNull MaterialButton updatePasswordSaveButton) {
    this.rootView = rootView;
    this.updatePasswordCurrentTextField = updatePasswordCurrentTextField;
    this.updatePasswordNewTextField = updatePasswordNewTextField;
    this.updatePasswordSaveButton = updatePasswordSaveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attach; the caller must attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching happens in the next step so
    // bind receives the layout root.
    View root = inflater.inflate(R.layout.fragment_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdatePasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups start below rootView, so the root itself cannot satisfy any of these ids.
      id = R.id.update_password_current_text_field;
      TextInputEditText updatePasswordCurrentTextField = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordCurrentTextField == null) {
        break missingId;
      }

      id = R.id.update_password_new_text_field;
      TextInputEditText updatePasswordNewTextField = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordNewTextField == null) {
        break missingId;
      }

      id = R.id.update_password_save_button;
      MaterialButton updatePasswordSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordSaveButton == null) {
        break missingId;
      }

      return new FragmentUpdatePasswordBinding((LinearLayout) rootView,
          updatePasswordCurrentTextField, updatePasswordNewTextField, updatePasswordSaveButton);
    }
    // Example: if the layout lacks the save button but has both fields, the two field lookups
    // pass, id ends as update_password_save_button's id, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
