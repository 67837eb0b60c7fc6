/*
 * Binds the fragment_checkout layout, whose ConstraintLayout root holds the checkout list, scroll
 * view, toolbar, progress indicator and account button. It also holds an empty-cart icon, button
 * and container, plus two included layouts wrapped as ItemCheckoutFooterBinding and
 * ItemCheckoutSummaryBinding. Both inflate overloads end in bind, which looks up the ten required
 * ids in order and binds each included layout as soon as its view is found. The binding is
 * constructed only when every lookup succeeds; a missing id stops binding with a
 * NullPointerException naming the first one missing.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class FragmentCheckoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar checkoutCircularProgress;

  @NonNull
  public final RecyclerView checkoutDropShipRecyclerView;

  /**
   * Nested binding for the checkout_footer view; that included layout's children are reached
   * through it.
   */
  @NonNull
  public final ItemCheckoutFooterBinding checkoutFooter;

  @NonNull
  public final MaterialButton checkoutHaveAccountButton;

  @NonNull
  public final MaterialToolbar checkoutMaterialToolbar;

  /**
   * Nested binding for the checkout_order_summary_info_item view, held as a binding rather than a
   * View.
   */
  @NonNull
  public final ItemCheckoutSummaryBinding checkoutOrderSummaryInfoItem;

  @NonNull
  public final NestedScrollView checkoutScrollView;

  @NonNull
  public final ImageView emptyCartIcon;

  @NonNull
  public final MaterialButton emptyCartStartShoppingButton;

  @NonNull
  public final LinearLayout emptyCheckoutView;

  /**
   * Private, so a FragmentCheckoutBinding exists only once bind has found all ten views.
   */
  private FragmentCheckoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar checkoutCircularProgress,
      @NonNull RecyclerView checkoutDropShipRecyclerView,
      @NonNull ItemCheckoutFooterBinding checkoutFooter,
      @NonNull MaterialButton checkoutHaveAccountButton,
      @NonNull MaterialToolbar checkoutMaterialToolbar,
      @NonNull ItemCheckoutSummaryBinding checkoutOrderSummaryInfoItem,
      @NonNull NestedScrollView checkoutScrollView, @NonNull ImageView emptyCartIcon,
      @NonNull MaterialButton emptyCartStartShoppingButton,
      @NonNull LinearLayout emptyCheckoutView) {
    this.rootView = rootView;
    this.checkoutCircularProgress = checkoutCircularProgress;
    this.checkoutDropShipRecyclerView = checkoutDropShipRecyclerView;
    this.checkoutFooter = checkoutFooter;
    this.checkoutHaveAccountButton = checkoutHaveAccountButton;
    this.checkoutMaterialToolbar = checkoutMaterialToolbar;
    this.checkoutOrderSummaryInfoItem = checkoutOrderSummaryInfoItem;
    this.checkoutScrollView = checkoutScrollView;
    this.emptyCartIcon = emptyCartIcon;
    this.emptyCartStartShoppingButton = emptyCartStartShoppingButton;
    this.emptyCheckoutView = emptyCheckoutView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's ConstraintLayout root, which bind
    // casts; parent only contributes layout params here, and addView below requires it to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if checkout_material_toolbar is absent, the first four lookups succeed and the
   * footer's nested binding is already built. The break then leaves id at
   * R.id.checkout_material_toolbar, and the summary, scroll view and empty-cart lookups are
   * skipped.
   */
  @NonNull
  public static FragmentCheckoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkout_circular_progress;
      ProgressBar checkoutCircularProgress = ViewBindings.findChildViewById(rootView, id);
      if (checkoutCircularProgress == null) {
        break missingId;
      }

      id = R.id.checkout_drop_ship_recycler_view;
      RecyclerView checkoutDropShipRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (checkoutDropShipRecyclerView == null) {
        break missingId;
      }

      id = R.id.checkout_footer;
      // Found as a plain View and null-checked before ItemCheckoutFooterBinding.bind, so the
      // nested bind is only called with an existing view.
      View checkoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (checkoutFooter == null) {
        break missingId;
      }
      ItemCheckoutFooterBinding binding_checkoutFooter = ItemCheckoutFooterBinding.bind(checkoutFooter);

      id = R.id.checkout_have_account_button;
      MaterialButton checkoutHaveAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutHaveAccountButton == null) {
        break missingId;
      }

      id = R.id.checkout_material_toolbar;
      MaterialToolbar checkoutMaterialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (checkoutMaterialToolbar == null) {
        break missingId;
      }

      id = R.id.checkout_order_summary_info_item;
      // Same pattern as the footer: locate, check for null, then wrap the view in
      // ItemCheckoutSummaryBinding.
      View checkoutOrderSummaryInfoItem = ViewBindings.findChildViewById(rootView, id);
      if (checkoutOrderSummaryInfoItem == null) {
        break missingId;
      }
      ItemCheckoutSummaryBinding binding_checkoutOrderSummaryInfoItem = ItemCheckoutSummaryBinding.bind(checkoutOrderSummaryInfoItem);

      id = R.id.checkout_scroll_view;
      NestedScrollView checkoutScrollView = ViewBindings.findChildViewById(rootView, id);
      if (checkoutScrollView == null) {
        break missingId;
      }

      id = R.id.empty_cart_icon;
      ImageView emptyCartIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartIcon == null) {
        break missingId;
      }

      id = R.id.empty_cart_start_shopping_button;
      MaterialButton emptyCartStartShoppingButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartStartShoppingButton == null) {
        break missingId;
      }

      id = R.id.empty_checkout_view;
      LinearLayout emptyCheckoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyCheckoutView == null) {
        break missingId;
      }

      // Reached only after all ten lookups; a root that is not a ConstraintLayout fails at this
      // cast with ClassCastException.
      return new FragmentCheckoutBinding((ConstraintLayout) rootView, checkoutCircularProgress,
          checkoutDropShipRecyclerView, binding_checkoutFooter, checkoutHaveAccountButton,
          checkoutMaterialToolbar, binding_checkoutOrderSummaryInfoItem, checkoutScrollView,
          emptyCartIcon, emptyCartStartShoppingButton, emptyCheckoutView);
    }
    // getResourceName maps the int id to a name of the form package:id/entry, e.g. ending in
    // id/empty_checkout_view, and throws Resources.NotFoundException if the id has none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
