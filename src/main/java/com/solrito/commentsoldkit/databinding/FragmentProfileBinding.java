/*
 * Binds the fragment_profile layout, whose root must be a NestedScrollView, to twelve required
 * views: four TextInputEditText fields, two SwitchCompat controls, two TextViews named for the
 * same opt-ins, three MaterialButtons and a ProgressBar. inflate builds the tree and hands its
 * root to bind. bind checks the ids one by one in field order and builds an instance only when all
 * twelve are present. A missing view ends bind with a NullPointerException naming the first one it
 * failed to find.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.solrito.commentsoldkit.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it from the bound view.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public view field is assigned once in the constructor. Because bind rejects any null
   * lookup first, none of them is null in a built instance.
   */
  @NonNull
  public final MaterialButton profileDeleteButton;

  @NonNull
  public final SwitchCompat profileEmailOptinSwitch;

  @NonNull
  public final TextView profileEmailOptinTextField;

  @NonNull
  public final TextInputEditText profileEmailTextField;

  @NonNull
  public final TextInputEditText profileFirstNameTextField;

  @NonNull
  public final TextInputEditText profileLastNameTextField;

  @NonNull
  public final MaterialButton profilePasswordChangeButton;

  @NonNull
  public final TextInputEditText profilePhoneTextField;

  @NonNull
  public final SwitchCompat profileSmsOptinSwitch;

  @NonNull
  public final TextView profileSmsOptinTextField;

  @NonNull
  public final MaterialButton profileUpdateButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Several parameters share a type (four TextInputEditText, three MaterialButton), so arguments
   * swapped in bind would still compile yet wire the wrong views.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton profileDeleteButton, @NonNull SwitchCompat profileEmailOptinSwitch,
      @NonNull TextView profileEmailOptinTextField,
      @NonNull TextInputEditText profileEmailTextField,
      @NonNull TextInputEditText profileFirstNameTextField,
      @NonNull TextInputEditText profileLastNameTextField,
      @NonNull MaterialButton profilePasswordChangeButton,
      @NonNull TextInputEditText profilePhoneTextField, @NonNull SwitchCompat profileSmsOptinSwitch,
      @NonNull TextView profileSmsOptinTextField, @NonNull MaterialButton profileUpdateButton,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.profileDeleteButton = profileDeleteButton;
    this.profileEmailOptinSwitch = profileEmailOptinSwitch;
    this.profileEmailOptinTextField = profileEmailOptinTextField;
    this.profileEmailTextField = profileEmailTextField;
    this.profileFirstNameTextField = profileFirstNameTextField;
    this.profileLastNameTextField = profileLastNameTextField;
    this.profilePasswordChangeButton = profilePasswordChangeButton;
    this.profilePhoneTextField = profilePhoneTextField;
    this.profileSmsOptinSwitch = profileSmsOptinSwitch;
    this.profileSmsOptinTextField = profileSmsOptinTextField;
    this.profileUpdateButton = profileUpdateButton;
    this.progressBar = progressBar;
  }

  /**
   * Narrows the return type to NestedScrollView so callers can use its own methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false); the root gets no parent and no parent-made layout
   * params.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it build the root's layout params, while attachToRoot false keeps the
    // return value as the layout root. With true, inflate would return parent and bind would cast
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: with profile_delete_button and both email opt-in views present but
    // profile_email_text_field absent, id is R.id.profile_email_text_field at the break. The
    // remaining eight lookups never run, and the message ends with that name.
    missingId: {
      id = R.id.profile_delete_button;
      MaterialButton profileDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (profileDeleteButton == null) {
        break missingId;
      }

      id = R.id.profile_email_optin_switch;
      SwitchCompat profileEmailOptinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailOptinSwitch == null) {
        break missingId;
      }

      id = R.id.profile_email_optin_text_field;
      TextView profileEmailOptinTextField = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailOptinTextField == null) {
        break missingId;
      }

      id = R.id.profile_email_text_field;
      TextInputEditText profileEmailTextField = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailTextField == null) {
        break missingId;
      }

      id = R.id.profile_first_name_text_field;
      TextInputEditText profileFirstNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (profileFirstNameTextField == null) {
        break missingId;
      }

      id = R.id.profile_last_name_text_field;
      TextInputEditText profileLastNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (profileLastNameTextField == null) {
        break missingId;
      }

      id = R.id.profile_password_change_button;
      MaterialButton profilePasswordChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (profilePasswordChangeButton == null) {
        break missingId;
      }

      id = R.id.profile_phone_text_field;
      TextInputEditText profilePhoneTextField = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneTextField == null) {
        break missingId;
      }

      id = R.id.profile_sms_optin_switch;
      SwitchCompat profileSmsOptinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (profileSmsOptinSwitch == null) {
        break missingId;
      }

      id = R.id.profile_sms_optin_text_field;
      TextView profileSmsOptinTextField = ViewBindings.findChildViewById(rootView, id);
      if (profileSmsOptinTextField == null) {
        break missingId;
      }

      id = R.id.profile_update_button;
      MaterialButton profileUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateButton == null) {
        break missingId;
      }

      // The progress bar is required like the input views, so a layout without it fails bind too.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a NestedScrollView.
      return new FragmentProfileBinding((NestedScrollView) rootView, profileDeleteButton,
          profileEmailOptinSwitch, profileEmailOptinTextField, profileEmailTextField,
          profileFirstNameTextField, profileLastNameTextField, profilePasswordChangeButton,
          profilePhoneTextField, profileSmsOptinSwitch, profileSmsOptinTextField,
          profileUpdateButton, progressBar);
    }
    // getResourceName maps the id to its package:id/name form so the message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
