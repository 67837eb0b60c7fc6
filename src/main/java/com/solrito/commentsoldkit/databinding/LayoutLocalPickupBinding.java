/*
 * Binds the layout_local_pickup layout, a LinearLayout holding a single SwitchCompat. inflate
 * produces the view tree and bind looks the switch up by id, so a binding exists only when that
 * switch is present.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;

public final class LayoutLocalPickupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat localPickupSwitch;

  private LayoutLocalPickupBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat localPickupSwitch) {
    this.rootView = rootView;
    this.localPickupSwitch = localPickupSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocalPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, which needs a non-null parent whenever
    // attachToParent is true. The no-parent overload passes false, so it never attaches.
    View root = inflater.inflate(R.layout.layout_local_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalPickupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // With one lookup, the labeled block either returns the binding or breaks with
    // local_pickup_switch as the reported id.
    missingId: {
      id = R.id.local_pickup_switch;
      SwitchCompat localPickupSwitch = ViewBindings.findChildViewById(rootView, id);
      if (localPickupSwitch == null) {
        break missingId;
      }

      return new LayoutLocalPickupBinding((LinearLayout) rootView, localPickupSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
