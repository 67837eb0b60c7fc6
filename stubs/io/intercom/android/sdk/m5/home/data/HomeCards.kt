// Stands in for the Intercom Android SDK's home cards data (io.intercom.android.sdk.m5.home.data.HomeCards,
// HomeCards.HomeSpacesData and its space items), as SpacesCard uses them.
package io.intercom.android.sdk.m5.home.data

sealed interface HomeCards {
    data class HomeSpacesData(val spaceItems: List<SpaceItem>) : HomeCards
}

// badge: how many unread things the space holds, null when the space has no badge
data class SpaceItem(val type: SpaceItemType, val label: String, val badge: Int?)
