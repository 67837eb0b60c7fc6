/*
 * Shows the home screen's space entries as one card of clickable rows. Each item in
 * homeSpacesData.spaceItems becomes a HomeItem whose icon is picked from its type, whose badge
 * text comes from reduceHomeItemBadge, and whose click reports the item's type to onItemClick,
 * with dividers between the rows.
 */
package io.intercom.android.sdk.m5.home.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.R
import io.intercom.android.sdk.m5.components.HomeItem
import io.intercom.android.sdk.m5.home.data.HomeCards
import io.intercom.android.sdk.m5.home.data.SpaceItemType
import io.intercom.android.sdk.m5.home.reducers.reduceHomeItemBadge
import io.intercom.android.sdk.ui.common.IntercomDivider
import io.intercom.android.sdk.ui.theme.IntercomTheme

@Composable
fun SpacesCard(
    homeSpacesData: HomeCards.HomeSpacesData,
    onItemClick: (SpaceItemType) -> Unit
) {
    Card(
        border = BorderStroke(0.5.dp, IntercomTheme.colors.cardBorder),
        elevation = 2.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val filteredItems = homeSpacesData.spaceItems.filter { it.type in SpaceItemType.values() }

            filteredItems.forEachIndexed { index, spaceItem ->
                val icon = when (spaceItem.type) {
                    // Because this when is used as an expression, it has to cover every
                    // SpaceItemType, so a new enum value needs its own icon branch here.
                    SpaceItemType.MESSAGES -> R.drawable.intercom_messages_icon
                    SpaceItemType.HELP -> R.drawable.intercom_help_centre_icon
                    SpaceItemType.TICKETS -> R.drawable.intercom_ticket_detail_icon
                }
                // The click lambda is remembered by onItemClick and spaceItem, so recomposition
                // reuses it until either of them changes.
                HomeItem(
                    icon = icon,
                    title = spaceItem.label,
                    value = reduceHomeItemBadge(spaceItem.badge),
                    onClick = remember(onItemClick, spaceItem) {
                        { onItemClick(spaceItem.type) }
                    }
                )
                // Dividers go only between rows: with three items they follow indexes 0 and 1, and
                // a single item gets none.
                if (index != filteredItems.size - 1) {
                    IntercomDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp))
                }
            }
        }
    }
}
