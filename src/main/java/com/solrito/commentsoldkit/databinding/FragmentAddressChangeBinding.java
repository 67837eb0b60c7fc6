/*
 * Binds the fragment_address_change layout, exposing its app bar, toolbar, change button, progress
 * indicator, local-pickup list and text. It also wraps two included layouts in their own bindings,
 * LayoutLocalPickupBinding and LayoutShippingAddressBinding. inflate creates the view tree and
 * hands its root to bind, which checks each id in turn and binds each included layout as soon as
 * its view is found. The finished binding is returned only when all eight lookups succeed;
 * otherwise a NullPointerException names the first missing id, and the root must be a
 * ConstraintLayout.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentAddressChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout addressChangeAppBarLayout;

  @NonNull
  public final MaterialButton addressChangeButton;

  /**
   * A nested binding for the view with id address_change_local_pickup, so that included layout's
   * children are reached through it rather than through this class.
   */
  @NonNull
  public final LayoutLocalPickupBinding addressChangeLocalPickup;

  @NonNull
  public final MaterialToolbar addressChangeMaterialToolbar;

  /**
   * Nested binding for the address_change_shipping_address view, built the same way as
   * addressChangeLocalPickup.
   */
  @NonNull
  public final LayoutShippingAddressBinding addressChangeShippingAddress;

  @NonNull
  public final ProgressBar changeAddressCircularProgress;

  @NonNull
  public final RecyclerView localPickupRecyclerView;

  @NonNull
  public final MaterialTextView localPickupText;

  /**
   * Private; bind is the only caller, and it passes each argument only after its lookup returned
   * non-null.
   */
  private FragmentAddressChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout addressChangeAppBarLayout, @NonNull MaterialButton addressChangeButton,
      @NonNull LayoutLocalPickupBinding addressChangeLocalPickup,
      @NonNull MaterialToolbar addressChangeMaterialToolbar,
      @NonNull LayoutShippingAddressBinding addressChangeShippingAddress,
      @NonNull ProgressBar changeAddressCircularProgress,
      @NonNull RecyclerView localPickupRecyclerView, @NonNull MaterialTextView localPickupText) {
    this.rootView = rootView;
    this.addressChangeAppBarLayout = addressChangeAppBarLayout;
    this.addressChangeButton = addressChangeButton;
    this.addressChangeLocalPickup = addressChangeLocalPickup;
    this.addressChangeMaterialToolbar = addressChangeMaterialToolbar;
    this.addressChangeShippingAddress = addressChangeShippingAddress;
    this.changeAddressCircularProgress = changeAddressCircularProgress;
    this.localPickupRecyclerView = localPickupRecyclerView;
    this.localPickupText = localPickupText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own ConstraintLayout, which bind
    // casts; a true value there would return parent instead. Attaching is done afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_address_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressChangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.address_change_app_bar_layout;
      AppBarLayout addressChangeAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressChangeAppBarLayout == null) {
        break missingId;
      }

      id = R.id.address_change_button;
      MaterialButton addressChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (addressChangeButton == null) {
        break missingId;
      }

      id = R.id.address_change_local_pickup;
      // Found as a plain View and checked for null first, so LayoutLocalPickupBinding.bind below
      // is only called with an existing view.
      View addressChangeLocalPickup = ViewBindings.findChildViewById(rootView, id);
      if (addressChangeLocalPickup == null) {
        break missingId;
      }
      LayoutLocalPickupBinding binding_addressChangeLocalPickup = LayoutLocalPickupBinding.bind(addressChangeLocalPickup);

      id = R.id.address_change_material_toolbar;
      MaterialToolbar addressChangeMaterialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addressChangeMaterialToolbar == null) {
        break missingId;
      }

      id = R.id.address_change_shipping_address;
      View addressChangeShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (addressChangeShippingAddress == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it is created even when a
      // later id turns out to be missing and binding then fails.
      LayoutShippingAddressBinding binding_addressChangeShippingAddress = LayoutShippingAddressBinding.bind(addressChangeShippingAddress);

      id = R.id.change_address_circular_progress;
      ProgressBar changeAddressCircularProgress = ViewBindings.findChildViewById(rootView, id);
      if (changeAddressCircularProgress == null) {
        break missingId;
      }

      id = R.id.local_pickup_recycler_view;
      RecyclerView localPickupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (localPickupRecyclerView == null) {
        break missingId;
      }

      id = R.id.local_pickup_text;
      MaterialTextView localPickupText = ViewBindings.findChildViewById(rootView, id);
      if (localPickupText == null) {
        break missingId;
      }

      // The unchecked cast assumes the root is a ConstraintLayout; any other root type ends in
      // ClassCastException here, after all lookups passed.
      return new FragmentAddressChangeBinding((ConstraintLayout) rootView,
          addressChangeAppBarLayout, addressChangeButton, binding_addressChangeLocalPickup,
          addressChangeMaterialToolbar, binding_addressChangeShippingAddress,
          changeAddressCircularProgress, localPickupRecyclerView, localPickupText);
    }
    // Resolves the int id to its resource name, e.g. one ending in id/local_pickup_text, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
