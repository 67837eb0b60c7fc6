/*
 * Builds the checkout screen list for a drop-ship cart as a RecyclerView ListAdapter that mixes
 * option rows (contact, address, payment, order notes), a gift-with-purchase card, delivery
 * assurance toggles and per-shipment summaries. submitCart turns a CSDropShipCart into an ordered
 * list of DropShipItem values and hands it to the diffing adapter. getItemViewType maps each item
 * subtype to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * casts the item back and passes along the constructor callbacks. User actions leave only through
 * those callbacks. Until the first cart arrives, a placeholder list of three option rows is shown.
 */
package com.solrito.commentsoldkit.modules.checkout.adapter.dropship

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ItemDeliveryGuaranteeBinding
import com.solrito.commentsoldkit.databinding.ItemDropShipOptionBinding
import com.solrito.commentsoldkit.databinding.ItemDropShipShipmentBinding
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSShipment
import com.solrito.commentsoldkit.modules.checkout.CheckoutFragmentDirections
import com.solrito.commentsoldkit.utils.doubleToPriceFormatString
import com.solrito.commentsoldkit.utils.hide
import com.solrito.commentsoldkit.utils.show
import java.time.Instant

/**
 * Each constructor callback is stored and forwarded unchanged to the holder that needs it at bind
 * time. isGuestMode goes only to shipment rows, which pass it into their nested product adapter.
 */
internal class DropShipAdapter(
    private val onOptionClicked: (NavDirections) -> Unit,
    private val onDeleteProductClicked: (CSOrder, AppCompatImageView) -> Unit,
    private val onProductClicked: (productId: Int, color: String, size: String) -> Unit,
    private val onEditShippingOptionsClicked: (shipmentId: Int, shipmentTitle: String) -> Unit,
    private val onClaimClicked: () -> Unit,
    private val isGuestMode: Boolean,
    private val onInformationUrlClicked: (value: String) -> Unit,
    private val onDeliveryAssuranceToggleClicked: (id: String, toggleValue: Boolean) -> Unit
) : ListAdapter<DropShipItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * View-type codes that getItemViewType and onCreateViewHolder must agree on.
     * ITEM_VIEW_SHIPPING_SUMMARY has no branch of its own in onCreateViewHolder, so it reaches the
     * else branch and builds a shipment holder.
     */
    companion object {
        private const val ITEM_VIEW_SHIPPING_OPTION = 0
        private const val ITEM_VIEW_SHIPPING_SUMMARY = 1
        private const val ITEM_VIEW_GWP_ITEM = 2
        private const val DELIVERY_ASSURANCE_ITEM = 3

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DropShipItem>() {
            override fun areItemsTheSame(oldItem: DropShipItem, newItem: DropShipItem): Boolean {
                // Row identity depends only on title, so two items with equal titles are treated
                // as the same row across list updates.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: DropShipItem,
                newItem: DropShipItem
            ): Boolean {
                // Items of different subtypes are never equal in content, so they fall to the
                // false branch.
                return when {
                    // Option content counts as unchanged only when both infos are non-null and
                    // equal. An option with null info (shown as "tap to add") is therefore always
                    // reported as changed and rebinds on every submit. The location is not
                    // compared.
                    oldItem is DropShipItem.Option && newItem is DropShipItem.Option -> oldItem.info != null
                            && newItem.info != null && oldItem.info == newItem.info

                    // Only the listed fields are compared. A change to any other part of the
                    // shipment does not by itself cause the row to rebind.
                    oldItem is DropShipItem.Shipment && newItem is DropShipItem.Shipment -> oldItem.shipmentSize == newItem.shipmentSize
                            && oldItem.shipment.shippingTitle == newItem.shipment.shippingTitle
                            && oldItem.shipmentPlace == newItem.shipmentPlace
                            && oldItem.shipment.cartProducts == newItem.shipment.cartProducts
                            && oldItem.shipment.shippingDetails == newItem.shipment.shippingDetails
                            && oldItem.shipment.shippingFeeLabel == newItem.shipment.shippingFeeLabel
                            && oldItem.shipment.freeShippingTimerEnd == newItem.shipment.freeShippingTimerEnd

                    // Every field the delivery assurance holder displays or reports is compared,
                    // so any change to one of them rebinds the row.
                    oldItem is DropShipItem.DeliveryAssurance && newItem is DropShipItem.DeliveryAssurance -> {
                        oldItem.deliveryAssuranceIsSelected == newItem.deliveryAssuranceIsSelected
                                && oldItem.deliveryAssuranceId == newItem.deliveryAssuranceId
                                && oldItem.deliveryAssuranceDescription == newItem.deliveryAssuranceDescription
                                && oldItem.deliveryAssuranceType == newItem.deliveryAssuranceType
                                && oldItem.deliveryAssuranceLabel == newItem.deliveryAssuranceLabel
                                && oldItem.deliveryAssurancePriceLabel == newItem.deliveryAssurancePriceLabel
                                && oldItem.deliveryAssuranceUrl == newItem.deliveryAssuranceUrl
                    }

                    else -> false
                }
            }
        }
    }

    /**
     * Placeholder rows with null info, so each one shows "tap to add". Only the shipping address
     * row has a destination, so taps on contact and payment do nothing until submitCart replaces
     * this list.
     */
    init {
        submitList(
            listOf(
                DropShipItem.Option(
                    optionTitle = R.string.contact
                ),
                DropShipItem.Option(
                    location = CheckoutFragmentDirections.checkoutFragmentToAddressChangeFragment(false),
                    optionTitle = R.string.shopping_cart_shipping_address
                ),
                DropShipItem.Option(
                    optionTitle = R.string.payment
                )
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_SHIPPING_OPTION -> DropShipOptionViewHolder.from(parent)
            // The gift-with-purchase holder wraps a fresh ComposeView instead of an inflated
            // layout; its content is set on each bind.
            ITEM_VIEW_GWP_ITEM -> DropShipGWPItemViewHolder(ComposeView(parent.context))
            DELIVERY_ASSURANCE_ITEM -> DeliveryAssuranceViewHolder.from(parent)
            else -> DropShipShipmentViewHolder.from(parent)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each cast relies on getItemViewType having chosen the holder from the same item's
        // subtype. A holder type missing here would simply stay unbound.
        when (holder) {
            is DropShipOptionViewHolder -> holder.bind(
                option = getItem(position) as DropShipItem.Option,
                onOptionItemClicked = onOptionClicked
            )

            is DropShipShipmentViewHolder -> holder.bind(
                item = getItem(position) as DropShipItem.Shipment,
                onDeleteProductClicked = onDeleteProductClicked,
                onProductClicked = onProductClicked,
                onEditShippingOptionsClicked = onEditShippingOptionsClicked,
                isGuestMode = isGuestMode
            )

            is DropShipGWPItemViewHolder -> holder.bind(
                item = getItem(position) as DropShipItem.GiftWithPurchase,
                onClaimClicked = onClaimClicked
            )
            is DeliveryAssuranceViewHolder -> holder.bind(
                deliveryAssuranceItem = getItem(position) as DropShipItem.DeliveryAssurance,
                onInformationUrlClicked = onInformationUrlClicked,
                onDeliveryAssuranceToggleClicked = onDeliveryAssuranceToggleClicked
            )
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Any item that is not an Option, GiftWithPurchase or DeliveryAssurance maps to the
        // summary code, which yields a shipment holder.
        return when (getItem(position)) {
            is DropShipItem.Option -> ITEM_VIEW_SHIPPING_OPTION
            is DropShipItem.GiftWithPurchase -> ITEM_VIEW_GWP_ITEM
            is DropShipItem.DeliveryAssurance -> DELIVERY_ASSURANCE_ITEM
            else -> ITEM_VIEW_SHIPPING_SUMMARY
        }
    }

    /**
     * Rebuilds the whole list in a fixed order. The order is: contact, shipping address
     * (conditional), payment, order notes (if enabled), gift card (if present), delivery assurance
     * rows (conditional), then shipments (unless isShort). The optional callback is forwarded to
     * submitList.
     */
    fun submitCart(
        dropShipCart: CSDropShipCart,
        defaultPaymentSource: String?,
        isOrderNotesEnabled: Boolean,
        orderNotes: String?,
        isShort: Boolean,
        callback: Runnable? = null,
    ) {
        val data = mutableListOf<DropShipItem>()

        data.add(
            DropShipItem.Option(
                info = dropShipCart.customer.contactInformation.displayText,
                location = CheckoutFragmentDirections.checkoutFragmentToContactFormFragment(),
                optionTitle = R.string.contact
            )
        )
        // The address row appears for more than one shipment regardless of local pickup, or for
        // exactly one shipment without local pickup. For example, 2 shipments with pickup shows
        // it, 1 shipment with pickup hides it, and 0 shipments hides it.
        if (dropShipCart.shipments.size > 1 ||
            (dropShipCart.shipments.size == 1 &&
                    !dropShipCart.isLocalPickupSelected)
        ) {
            // Uses only the first customer address. With no addresses the info is null and the row
            // shows "tap to add". This direction passes (false, true), unlike the placeholder's
            // single false.
            data.add(
                DropShipItem.Option(
                    info = dropShipCart.customer.addresses.firstOrNull()?.newAddressString,
                    location = CheckoutFragmentDirections.checkoutFragmentToAddressChangeFragment(
                        false,
                        true
                    ),
                    optionTitle = R.string.shopping_cart_shipping_address
                )
            )
        }
        // The payment destination carries the cart's final amount, already formatted by
        // doubleToPriceFormatString.
        data.add(
            DropShipItem.Option(
                info = defaultPaymentSource,
                location = CheckoutFragmentDirections.checkoutFragmentToChangePaymentInfoFragment(
                    finalAmount = dropShipCart.finalAmount.doubleToPriceFormatString()
                ),
                optionTitle = R.string.payment
            )
        )
        // The notes row is added only when the feature is enabled; null or blank notes show "tap
        // to add".
        if (isOrderNotesEnabled) {
            data.add(
                DropShipItem.Option(
                    info = orderNotes,
                    location = CheckoutFragmentDirections.checkoutFragmentToOrderNotesFragment(),
                    optionTitle = R.string.order_notes
                )
            )
        }
        // At most one gift card is added, and only when the cart has a gift item.
        dropShipCart.giftWithPurchaseItem?.let {
            data.add(
                DropShipItem.GiftWithPurchase(
                    gwpTitle = it.productName,
                    gwpImage = it.productImage
                )
            )
        }
        // This condition differs from the address row's: 2 shipments with local pickup show an
        // address row but no assurance rows. A null fee list adds nothing; otherwise one row is
        // added per fee, in list order.
        if (dropShipCart.shipments.isNotEmpty() && !dropShipCart.isLocalPickupSelected) {
            dropShipCart.purchaseProtectionFees?.forEach {
                data.add(
                    DropShipItem.DeliveryAssurance(
                        deliveryAssuranceId = it.id,
                        deliveryAssuranceType = it.type,
                        deliveryAssuranceLabel = it.label,
                        deliveryAssurancePriceLabel = it.priceLabel,
                        deliveryAssuranceDescription = it.description,
                        deliveryAssuranceIsSelected = it.isSelected,
                        deliveryAssuranceUrl = it.informationUrl
                    )
                )
            }
        }
        if (!isShort) {
            // shipmentPlace is 1-based and shipmentSize is the total count. With 3 shipments the
            // rows get (1,3), (2,3) and (3,3), which are formatted into each row's title.
            dropShipCart.shipments.forEachIndexed { index: Int, shipment: CSShipment ->
                data.add(
                    DropShipItem.Shipment(
                        shipment = shipment,
                        shipmentTitle = R.string.shipment_total_counter,
                        shipmentPlace = index + 1,
                        shipmentSize = dropShipCart.shipments.size
                    )
                )
            }
        }
        // ListAdapter diffs this list against the current one using DIFF_CALLBACK. The callback
        // runs once the new list is committed.
        submitList(data, callback)
    }

    class DropShipOptionViewHolder(private val binding: ItemDropShipOptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(option: DropShipItem.Option, onOptionItemClicked: (NavDirections) -> Unit) {
            // The second and third lines are hidden on every bind because holders are recycled.
            // Without this, lines from a previously bound multi-line info would stay visible.
            binding.itemDropShipOptionTitleText.setText(option.optionTitle)
            binding.itemDropShipOptionContentTextSecond.hide()
            binding.itemDropShipOptionContentTextThird.hide()
            // Null or blank info gets the placeholder text with the non-fill style. Non-blank info
            // switches the first line to the fill style.
            if (option.info.isNullOrBlank()) {
                binding.itemDropShipOptionContentText.setText(R.string.tap_to_add)
                binding.itemDropShipOptionContentText.setTextAppearance(R.style.TextAppearance_MultiShipment_Info_Content)
            } else {
                // Only the first three lines are shown and any further lines are dropped. For
                // "A\nB\nC\nD", A, B and C fill the three views and D is ignored.
                option.info.lines().forEachIndexed { index, s ->
                    when (index) {
                        0 -> {
                            binding.itemDropShipOptionContentText.setText(s)
                            binding.itemDropShipOptionContentText.setTextAppearance(R.style.TextAppearance_MultiShipment_Info_Content_Fill)
                        }

                        1 -> {
                            binding.itemDropShipOptionContentTextSecond.setText(s)
                            binding.itemDropShipOptionContentTextSecond.show()
                        }

                        2 -> {
                            binding.itemDropShipOptionContentTextThird.setText(s)
                            binding.itemDropShipOptionContentTextThird.show()
                        }
                    }
                }
            }
            // Taps navigate only when the option has a location; otherwise they do nothing.
            binding.root.setOnClickListener {
                option.location?.let { it1 -> onOptionItemClicked(it1) }
            }
        }

        companion object {
            /**
             * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
             */
            fun from(parent: ViewGroup): DropShipOptionViewHolder {
                return DropShipOptionViewHolder(
                    ItemDropShipOptionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Keeps a nested product adapter and a countdown timer as holder state. Both survive
     * recycling, so later binds must reset or reuse them.
     */
    class DropShipShipmentViewHolder(val binding: ItemDropShipShipmentBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Created on the first bind only. Later binds reuse it, so the delete, product and
         * guest-mode values captured on the first bind stay in effect.
         */
        private var orderAdapter: DropShipOrderAdapter? = null
        private var shippingTimer: CountDownTimer? = null

        fun bind(
            item: DropShipItem.Shipment,
            onDeleteProductClicked: (CSOrder, AppCompatImageView) -> Unit,
            onProductClicked: (productId: Int, color: String, size: String) -> Unit,
            onEditShippingOptionsClicked: (shipmentId: Int, shipmentTitle: String) -> Unit,
            isGuestMode: Boolean
        ) {
            // Formats the title resource with the shipment's place and the total shipment count.
            binding.itemDropShipShipmentTitleText.setText(
                itemView.context.getString(
                    item.shipmentTitle,
                    item.shipmentPlace,
                    item.shipmentSize
                )
            )
            // The edit link is visible only when the shipment has shipping options.
            binding.itemDropShipShipmentEditText.isVisible =
                item.shipment.hasShipmentOptions
            // Passes the title text as currently displayed, not the raw resource.
            binding.itemDropShipShipmentEditText.setOnClickListener {
                onEditShippingOptionsClicked(
                    item.shipment.shipmentID,
                    binding.itemDropShipShipmentTitleText.text.toString()
                )
            }
            // freeShippingTimerEnd is compared in epoch seconds, and null counts as 0, which is
            // always in the past. A future end shows the free-shipping group. Otherwise any timer
            // left from a previous bind of this recycled holder is cancelled and the regular type
            // and price are shown.
            if ((item.shipment.freeShippingTimerEnd ?: 0) > Instant.now().epochSecond) {
                createCountdownTimer(item.shipment)
                binding.itemDropShipShipmentFreeShippingGroup.show()
                binding.itemDropShipShipmentGroup.hide()
            } else {
                shippingTimer?.cancel()
                binding.itemDropShipShipmentTypeText.setText(item.shipment.shippingTitle)
                binding.itemDropShipShipmentPriceText.setText(item.shipment.shippingFeeLabel)
                binding.itemDropShipShipmentFreeShippingGroup.hide()
                binding.itemDropShipShipmentGroup.show()
            }
            binding.itemDropShipShipmentFulfilledText.setText(item.shipment.shippingDetails)
            // The quantity string is chosen by the product count, and that count is also the
            // format argument.
            binding.itemDropShipShipmentTotalText.setText(
                itemView.resources.getQuantityString(
                    R.plurals.filter_total_items,
                    item.shipment.cartProducts.size,
                    item.shipment.cartProducts.size
                )
            )
            if (orderAdapter == null) {
                orderAdapter =
                    DropShipOrderAdapter(onDeleteProductClicked, onProductClicked, isGuestMode)
                binding.itemDropShipShipmentProductList.adapter = orderAdapter
            }
            // Hands the products to the nested adapter, which diffs them against its previous
            // list.
            orderAdapter?.submitList(item.shipment.cartProducts)
        }

        private fun createCountdownTimer(shipment: CSShipment) {
            // freeShippingTimerEnd is an epoch timestamp in seconds
            val freeShippingTimerEnd = shipment.freeShippingTimerEnd ?: 0
            // Remaining time in milliseconds. For an end 90 seconds from now this gives 90000. The
            // clock is read again here, so if the end passed since bind checked it, millis is 0 or
            // less and the else branch runs.
            val millis = 1000L * (freeShippingTimerEnd - Instant.now().epochSecond)
            if (millis > 0) {
                // Cancels the previous timer before starting another, so at most one timer runs
                // per holder.
                shippingTimer?.run {
                    cancel()
                    shippingTimer = null
                }
                // CountDownTimer.start returns the timer itself, so the started instance is what
                // gets stored for later cancellation.
                shippingTimer = ShippingCountDownTimer(millis, this).start()
            } else {
                // When no time is left, any running timer is stopped and the reference cleared.
                shippingTimer?.cancel()
                shippingTimer = null
            }
        }

        companion object {
            fun from(parent: ViewGroup): DropShipShipmentViewHolder {
                return DropShipShipmentViewHolder(
                    ItemDropShipShipmentBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    class DropShipGWPItemViewHolder(private val view: ComposeView) :
        RecyclerView.ViewHolder(view) {
        fun bind(item: DropShipItem.GiftWithPurchase, onClaimClicked: () -> Unit) {
            view.apply {
                // setContent replaces the composition on each bind, so a recycled holder shows
                // only the newly bound item.
                setContent {
                    GiftWithPurchaseView(item = item, onClaimClicked = onClaimClicked)
                }
            }
        }

        @Composable
        private fun GiftWithPurchaseView(
            item: DropShipItem.GiftWithPurchase,
            onClaimClicked: () -> Unit
        ) {
            // The card is full width with 16dp padding, 6dp corners, a 2dp border in the divider
            // color, a white container and no elevation. Its content is delegated to
            // GiftWithPurchaseCardContent.
            val modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
            val shape = RoundedCornerShape(6.dp)
            val border = BorderStroke(2.dp, colorResource(id = R.color.csDividerNeutral))
            val colors = CardDefaults.cardColors(containerColor = Color.White)
            val elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)

            Card(
                modifier = modifier,
                shape = shape,
                colors = colors,
                elevation = elevation,
                border = border
            ) {
                GiftWithPurchaseCardContent(onClaimClicked = onClaimClicked, item = item)
            }
        }
    }

    class DeliveryAssuranceViewHolder(private val binding: ItemDeliveryGuaranteeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            deliveryAssuranceItem: DropShipItem.DeliveryAssurance,
            onInformationUrlClicked: (value: String) -> Unit,
            onDeliveryAssuranceToggleClicked: (id: String, toggleValue: Boolean) -> Unit

        ) {
            binding.tvDeliveryGuaranteeHeading.setText(deliveryAssuranceItem.deliveryAssuranceLabel)
            binding.tvGuaranteeDescription.setText(deliveryAssuranceItem.deliveryAssuranceDescription)
            // The listener is removed before isChecked is set. Otherwise setting the state on a
            // recycled switch would fire the previous item's listener and report a toggle the user
            // never made.
            binding.switchDeliveryGuarantee.setOnCheckedChangeListener(null)
            binding.switchDeliveryGuarantee.isChecked =
                deliveryAssuranceItem.deliveryAssuranceIsSelected
            // A change is reported only when it differs from the bound selection state. Switching
            // back to the bound value before new data arrives reports nothing.
            binding.switchDeliveryGuarantee.setOnCheckedChangeListener { _, newValue ->
                if (newValue != deliveryAssuranceItem.deliveryAssuranceIsSelected) {
                    onDeliveryAssuranceToggleClicked(
                        deliveryAssuranceItem.deliveryAssuranceId,
                        newValue
                    )
                }
            }
            // Both the card and the information icon open the same information URL.
            binding.cvDeliveryGuarantee.setOnClickListener {
                onInformationUrlClicked(deliveryAssuranceItem.deliveryAssuranceUrl)
            }

            binding.ivSeelInformation.setOnClickListener {
                onInformationUrlClicked(deliveryAssuranceItem.deliveryAssuranceUrl)
            }
        }

        companion object {
            fun from(parent: ViewGroup): DeliveryAssuranceViewHolder {
                return DeliveryAssuranceViewHolder(
                    ItemDeliveryGuaranteeBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }
}
