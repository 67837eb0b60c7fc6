// Stands in for the Intercom Android SDK's io.intercom.android.sdk.blocks.lib.models.TicketType.
package io.intercom.android.sdk.blocks.lib.models

class TicketType
