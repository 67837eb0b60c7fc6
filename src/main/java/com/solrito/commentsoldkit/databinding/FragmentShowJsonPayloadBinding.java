/*
 * Binds the JSON-payload layout, a LinearLayout holding a text view and a Material toolbar. Either
 * inflate overload creates the tree and passes it to bind, which looks up the text first and the
 * toolbar second. It returns a binding only when both exist, and otherwise throws naming the first
 * one missing.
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
import com.google.android.material.appbar.MaterialToolbar;

import com.solrito.commentsoldkit.R;

public final class FragmentShowJsonPayloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView jsonPayloadText;

  @NonNull
  public final MaterialToolbar jsonPayloadToolbar;

  private FragmentShowJsonPayloadBinding(@NonNull LinearLayout rootView,
      @NonNull TextView jsonPayloadText, @NonNull MaterialToolbar jsonPayloadToolbar) {
    this.rootView = rootView;
    this.jsonPayloadText = jsonPayloadText;
    this.jsonPayloadToolbar = jsonPayloadToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowJsonPayloadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no parent-derived layout params and is not attached; the
    // caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowJsonPayloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, not parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_show_json_payload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowJsonPayloadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.json_payload_text;
      TextView jsonPayloadText = ViewBindings.findChildViewById(rootView, id);
      if (jsonPayloadText == null) {
        break missingId;
      }

      id = R.id.json_payload_toolbar;
      MaterialToolbar jsonPayloadToolbar = ViewBindings.findChildViewById(rootView, id);
      if (jsonPayloadToolbar == null) {
        break missingId;
      }

      return new FragmentShowJsonPayloadBinding((LinearLayout) rootView, jsonPayloadText,
          jsonPayloadToolbar);
    }
    // getResourceName yields the full package:type/entry form, so when the toolbar is the absent
    // view the message ends in :id/json_payload_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
