/*
 * Binds the layout_shipping_address form, whose root is a ScrollView, to nine typed views. Six are
 * TextInputEditText fields for line one, line two, city, state, zip code and country. Three are
 * MaterialTextView titles for country, state and zip code. Both inflate overloads finish in bind,
 * which looks up every id in turn and builds the binding only if all nine exist. Otherwise it
 * throws, naming the first id not found, and code reading the form then works directly on these
 * public final views.
 */
package com.solrito.commentsoldkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrito.commentsoldkit.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public final class LayoutShippingAddressBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText shippingAddressCityEditText;

  @NonNull
  public final TextInputEditText shippingAddressCountryEditText;

  @NonNull
  public final MaterialTextView shippingAddressCountryTitle;

  @NonNull
  public final TextInputEditText shippingAddressLineOneEditText;

  @NonNull
  public final TextInputEditText shippingAddressLineTwoEditText;

  @NonNull
  public final TextInputEditText shippingAddressStateEditText;

  @NonNull
  public final MaterialTextView shippingAddressStateTitle;

  @NonNull
  public final TextInputEditText shippingAddressZipCodeEditText;

  @NonNull
  public final MaterialTextView shippingAddressZipCodeTitle;

  /**
   * The constructor is private, so a binding can only come from bind, after every view has been
   * found. The call at the end of bind must follow this parameter order.
   */
  private LayoutShippingAddressBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText shippingAddressCityEditText,
      @NonNull TextInputEditText shippingAddressCountryEditText,
      @NonNull MaterialTextView shippingAddressCountryTitle,
      @NonNull TextInputEditText shippingAddressLineOneEditText,
      @NonNull TextInputEditText shippingAddressLineTwoEditText,
      @NonNull TextInputEditText shippingAddressStateEditText,
      @NonNull MaterialTextView shippingAddressStateTitle,
      @NonNull TextInputEditText shippingAddressZipCodeEditText,
      @NonNull MaterialTextView shippingAddressZipCodeTitle) {
    this.rootView = rootView;
    this.shippingAddressCityEditText = shippingAddressCityEditText;
    this.shippingAddressCountryEditText = shippingAddressCountryEditText;
    this.shippingAddressCountryTitle = shippingAddressCountryTitle;
    this.shippingAddressLineOneEditText = shippingAddressLineOneEditText;
    this.shippingAddressLineTwoEditText = shippingAddressLineTwoEditText;
    this.shippingAddressStateEditText = shippingAddressStateEditText;
    this.shippingAddressStateTitle = shippingAddressStateTitle;
    this.shippingAddressZipCodeEditText = shippingAddressZipCodeEditText;
    this.shippingAddressZipCodeTitle = shippingAddressZipCodeTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShippingAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShippingAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The ScrollView root is inflated unattached, with parent used only for layout params. The
    // addView below attaches it once when requested, and parent must be non-null then.
    View root = inflater.inflate(R.layout.layout_shipping_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShippingAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ids are checked in the alphabetical order of their names: city, country edit text, country
    // title, line one, line two, state edit text, state title, zip code edit text, zip code title.
    missingId: {
      id = R.id.shipping_address_city_edit_text;
      TextInputEditText shippingAddressCityEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressCityEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_country_edit_text;
      TextInputEditText shippingAddressCountryEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressCountryEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_country_title;
      MaterialTextView shippingAddressCountryTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressCountryTitle == null) {
        break missingId;
      }

      id = R.id.shipping_address_line_one_edit_text;
      TextInputEditText shippingAddressLineOneEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressLineOneEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_line_two_edit_text;
      // Line two gets the same required check as line one, so a layout without it fails here
      // before state and zip are checked.
      TextInputEditText shippingAddressLineTwoEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressLineTwoEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_state_edit_text;
      TextInputEditText shippingAddressStateEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressStateEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_state_title;
      MaterialTextView shippingAddressStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressStateTitle == null) {
        break missingId;
      }

      id = R.id.shipping_address_zip_code_edit_text;
      TextInputEditText shippingAddressZipCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressZipCodeEditText == null) {
        break missingId;
      }

      id = R.id.shipping_address_zip_code_title;
      // This is the last lookup, and getting past it means all nine views were found. A missing
      // zip code title on its own still aborts the whole bind.
      MaterialTextView shippingAddressZipCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressZipCodeTitle == null) {
        break missingId;
      }

      // The cast to ScrollView happens after all lookups, so a wrong root type shows up only once
      // every child has been found.
      return new LayoutShippingAddressBinding((ScrollView) rootView, shippingAddressCityEditText,
          shippingAddressCountryEditText, shippingAddressCountryTitle,
          shippingAddressLineOneEditText, shippingAddressLineTwoEditText,
          shippingAddressStateEditText, shippingAddressStateTitle, shippingAddressZipCodeEditText,
          shippingAddressZipCodeTitle);
    }
    // getResourceName turns the int id back into a resource name, such as one ending in
    // id/shipping_address_state_title, which makes the message readable. It is called only after a
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
