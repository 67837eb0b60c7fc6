/*
 * Each field's ListPopupWindow gets one listener that matches its width to the field and one that
 * shows it on a tap. An item listener then looks up the picked entry by position, writes its
 * display name into the form, passes its code to the view model and dismisses the popup.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import com.solrito.commentsoldkit.databinding.LayoutShippingAddressBinding
import com.solrito.commentsoldkit.entities.CSCountry
import com.solrito.commentsoldkit.entities.CSState

// The address form's drop-downs (country, state): sized to their field, opened by a tap, picked from

internal class DropDownLayoutListener(private val popup: ListPopupWindow, private val anchor: View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        popup.width = anchor.measuredWidth
        // Removed after the first layout change, so the width is copied once; later size changes
        // of the anchor don't reach the popup.
        anchor.removeOnLayoutChangeListener(this)
    }
}

internal class DropDownClickListener(private val popup: ListPopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        popup.show()
    }
}

internal class CountrySelectedListener(
    private val popup: ListPopupWindow,
    private val countries: List<CSCountry>,
    private val fragment: AddressChangeFragment,
    private val form: LayoutShippingAddressBinding,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes this list directly, so the popup's adapter must list the countries in
        // the same order.
        val country = countries[position]
        form.shippingAddressCountryEditText.setText(country.countryName)
        // The field shows countryName, while the view model and updateShippingInfo get name.
        fragment.viewModel.changeCountry(country.name)
        fragment.updateShippingInfo(country.name)
        popup.dismiss()
    }
}

internal class StateSelectedListener(
    private val popup: ListPopupWindow,
    private val states: List<Pair<String, CSState>>,
    private val form: LayoutShippingAddressBinding,
    private val fragment: AddressChangeFragment,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val (abbreviation, state) = states[position]
        form.shippingAddressStateEditText.setText(state.stateName)
        fragment.viewModel.changeState(abbreviation)
        popup.dismiss()
    }
}
