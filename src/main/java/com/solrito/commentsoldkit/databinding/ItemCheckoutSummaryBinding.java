/*
 * Binds the checkout summary layout, a LinearLayout holding eleven MaterialTextViews for delivery,
 * checkout message, gift card, shipping, store credit, subtotal and tax lines. inflate creates the
 * tree and passes it to bind, which resolves every view by id in the alphabetical order of the id
 * names. The binding is constructed only when all eleven are found. The first absent id stops the
 * search and is reported by name in a NullPointerException, so a returned binding never holds a
 * null field, and callers reach the views through the public fields.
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

import com.solrito.commentsoldkit.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Implements ViewBinding so generic code can get the root view through getRoot without knowing the
 * concrete type.
 */
public final class ItemCheckoutSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field is final and set once by the constructor, so a binding describes one inflated
   * tree; a fresh inflate gives a fresh object.
   */
  @NonNull
  public final MaterialTextView itemCheckoutDeliveryAmountText;

  @NonNull
  public final MaterialTextView itemCheckoutDeliveryGuaranteeText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryCheckoutMessage;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryGiftCardAmountText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryGiftCardText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryShippingAmountText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryStoreCreditAmountText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryStoreCreditText;

  @NonNull
  public final MaterialTextView itemCheckoutSummarySubtotalAmountText;

  @NonNull
  public final MaterialTextView itemCheckoutSummarySubtotalText;

  @NonNull
  public final MaterialTextView itemCheckoutSummaryTaxAmountText;

  /**
   * Private and reached only from bind, after all eleven lookups have passed; its argument order
   * matches the field order.
   */
  private ItemCheckoutSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView itemCheckoutDeliveryAmountText,
      @NonNull MaterialTextView itemCheckoutDeliveryGuaranteeText,
      @NonNull MaterialTextView itemCheckoutSummaryCheckoutMessage,
      @NonNull MaterialTextView itemCheckoutSummaryGiftCardAmountText,
      @NonNull MaterialTextView itemCheckoutSummaryGiftCardText,
      @NonNull MaterialTextView itemCheckoutSummaryShippingAmountText,
      @NonNull MaterialTextView itemCheckoutSummaryStoreCreditAmountText,
      @NonNull MaterialTextView itemCheckoutSummaryStoreCreditText,
      @NonNull MaterialTextView itemCheckoutSummarySubtotalAmountText,
      @NonNull MaterialTextView itemCheckoutSummarySubtotalText,
      @NonNull MaterialTextView itemCheckoutSummaryTaxAmountText) {
    this.rootView = rootView;
    this.itemCheckoutDeliveryAmountText = itemCheckoutDeliveryAmountText;
    this.itemCheckoutDeliveryGuaranteeText = itemCheckoutDeliveryGuaranteeText;
    this.itemCheckoutSummaryCheckoutMessage = itemCheckoutSummaryCheckoutMessage;
    this.itemCheckoutSummaryGiftCardAmountText = itemCheckoutSummaryGiftCardAmountText;
    this.itemCheckoutSummaryGiftCardText = itemCheckoutSummaryGiftCardText;
    this.itemCheckoutSummaryShippingAmountText = itemCheckoutSummaryShippingAmountText;
    this.itemCheckoutSummaryStoreCreditAmountText = itemCheckoutSummaryStoreCreditAmountText;
    this.itemCheckoutSummaryStoreCreditText = itemCheckoutSummaryStoreCreditText;
    this.itemCheckoutSummarySubtotalAmountText = itemCheckoutSummarySubtotalAmountText;
    this.itemCheckoutSummarySubtotalText = itemCheckoutSummarySubtotalText;
    this.itemCheckoutSummaryTaxAmountText = itemCheckoutSummaryTaxAmountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, typed narrowly so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ItemCheckoutSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is neither attached nor given
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckoutSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind inspects; parent
    // only informs its layout params.
    View root = inflater.inflate(R.layout.item_checkout_summary, parent, false);
    // A true flag needs a non-null parent, which then receives the root via addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckoutSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // findChildViewById searches only the descendants of rootView, so the root's own id cannot
    // match any of these.
    missingId: {
      id = R.id.item_checkout_delivery_amount_text;
      MaterialTextView itemCheckoutDeliveryAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutDeliveryAmountText == null) {
        break missingId;
      }

      id = R.id.item_checkout_delivery_guarantee_text;
      MaterialTextView itemCheckoutDeliveryGuaranteeText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutDeliveryGuaranteeText == null) {
        break missingId;
      }

      // No lookup in this block is optional: every one of the eleven ids must be present, or bind
      // throws.
      id = R.id.item_checkout_summary_checkout_message;
      MaterialTextView itemCheckoutSummaryCheckoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryCheckoutMessage == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_gift_card_amount_text;
      MaterialTextView itemCheckoutSummaryGiftCardAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryGiftCardAmountText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_gift_card_text;
      MaterialTextView itemCheckoutSummaryGiftCardText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryGiftCardText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_shipping_amount_text;
      MaterialTextView itemCheckoutSummaryShippingAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryShippingAmountText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_store_credit_amount_text;
      MaterialTextView itemCheckoutSummaryStoreCreditAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryStoreCreditAmountText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_store_credit_text;
      MaterialTextView itemCheckoutSummaryStoreCreditText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryStoreCreditText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_subtotal_amount_text;
      MaterialTextView itemCheckoutSummarySubtotalAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummarySubtotalAmountText == null) {
        break missingId;
      }

      id = R.id.item_checkout_summary_subtotal_text;
      MaterialTextView itemCheckoutSummarySubtotalText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummarySubtotalText == null) {
        break missingId;
      }

      // Tax amount is the last lookup, so reaching its null check means the ten earlier views were
      // all found.
      id = R.id.item_checkout_summary_tax_amount_text;
      MaterialTextView itemCheckoutSummaryTaxAmountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckoutSummaryTaxAmountText == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException.
      return new ItemCheckoutSummaryBinding((LinearLayout) rootView, itemCheckoutDeliveryAmountText,
          itemCheckoutDeliveryGuaranteeText, itemCheckoutSummaryCheckoutMessage,
          itemCheckoutSummaryGiftCardAmountText, itemCheckoutSummaryGiftCardText,
          itemCheckoutSummaryShippingAmountText, itemCheckoutSummaryStoreCreditAmountText,
          itemCheckoutSummaryStoreCreditText, itemCheckoutSummarySubtotalAmountText,
          itemCheckoutSummarySubtotalText, itemCheckoutSummaryTaxAmountText);
    }
    // Example: a layout without item_checkout_summary_store_credit_text but with every other view
    // stops at the eighth lookup, and the message ends in
    // :id/item_checkout_summary_store_credit_text.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers are not forced to handle it; it surfaces
    // where inflate or bind was called.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
