/*
 * Lays out the shipping options screen in Compose: a lazy list with an optional free-shipping
 * timer and one radio row per option, and a bottom save button. Rows report taps only as an index
 * through onClick. Rows and button read ShippingOptionsState and the view model's tint, and saving
 * goes straight to ShippingOptionsViewModel.saveShippingOption.
 */
package com.solrito.commentsoldkit.modules.shipping

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrito.commentsoldkit.entities.CSShippingOption

// The shipping options list: the free-shipping countdown when there is one, then one row per option
internal fun LazyListScope.ShippingOptionItems(
    state: ShippingOptionsState,
    fragment: ShippingOptionsFragment,
    onItemClick: (Int) -> Unit,
    selectedIndex: Int
) {
    // The timer uses the first option with a freeShippingTimerEnd and checks no options after it.
    // With none, the timer item is left out.
    state.shippingList.firstNotNullOfOrNull { it.freeShippingTimerEnd }?.let { timerEnd ->
        item { fragment.CartFreeShippingTimer(timerEnd) }
    }
    // With selectedIndex -1, the row whose id equals state.selectedOptionId is selected. Otherwise
    // only the row at selectedIndex is, so selectedIndex 2 selects the third row whatever the
    // state says.
    itemsIndexed(state.shippingList) { index, option ->
        val selected = if (selectedIndex == -1) option.id == state.selectedOptionId else index == selectedIndex
        fragment.ShippingOptionRowItem(option, index, selected, onItemClick)
    }
}

@Composable
internal fun ShippingOptionsBackIcon() {
    // A null contentDescription leaves the icon unannounced to accessibility services.
    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
}

@Composable
internal fun BottomBarContent(state: ShippingOptionsState, viewModel: ShippingOptionsViewModel) {
    // Enabled once an option is chosen and while updateShippingOptionComplete is null. Saving
    // (false) and a finished save (true) both disable it, and a failed save sets null again.
    Button(
        modifier = Modifier.fillMaxWidth(),
        enabled = state.selectedOptionId != null && state.updateShippingOptionComplete == null,
        colors = ButtonDefaults.buttonColors(containerColor = Color(viewModel.tintColor)),
        onClick = { viewModel.saveShippingOption() }
    ) {
        Text(text = ShippingOptionsFragment.SAVE_BUTTON_TEXT)
    }
}

@Composable
internal fun ShippingOptionRowContent(
    selected: Boolean,
    viewModel: ShippingOptionsViewModel,
    onClick: (Int) -> Unit,
    index: Int,
    option: CSShippingOption,
    fragment: ShippingOptionsFragment
) {
    // clickable comes before padding, so the 16dp side padding is part of the tap area too. The
    // row and the radio button both report the same index.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(index) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.Top
    ) {
        RadioButton(
            selected = selected,
            onClick = { onClick(index) },
            colors = RadioButtonDefaults.colors(selectedColor = Color(viewModel.tintColor))
        )
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = option.title, fontWeight = FontWeight.Bold)
            Text(text = option.details)
            // Any option with a free-shipping timer end shows the FREE_SHIPPING text instead of
            // its cost label.
            Text(text = if (option.freeShippingTimerEnd != null) ShippingOptionsFragment.FREE_SHIPPING else option.costLabel)
            val pickupAddress = option.pickupLocation?.newAddressString
            // The address and the directions link show only for a local pickup that has a pickup
            // address.
            if (option.isLocalPickup && pickupAddress != null) {
                Text(text = pickupAddress)
                // Newlines become commas for directions: "1 Main St\nTown" is passed as "1 Main
                // St, Town".
                Text(
                    text = ShippingOptionsFragment.GET_DIRECTIONS,
                    color = Color(viewModel.tintColor),
                    modifier = Modifier.clickable { fragment.navigateToLocalPickupLocation(pickupAddress.replace("\n", ", ")) }
                )
            }
        }
    }
}
