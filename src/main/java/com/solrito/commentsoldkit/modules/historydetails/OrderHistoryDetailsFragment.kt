/*
 * Shows the details of one past order. onCreateView reads a serialized CustomerOrderDetail from
 * the "PAST_ORDER" argument, fills the header and passes line items, pickups and delivery data to
 * their RecyclerView adapters. Shipments are flattened into one DeliveryProduct per product, each
 * carrying its shipment's fields. Tracking and purchase-protection links open through
 * launchBrowserIntent. onResume checks the shared "gotoIndex" integer in DataStorage and either
 * finishes the host activity or starts checkout.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ActivityOrderHistoryBinding
import com.solrito.commentsoldkit.entities.CustomerOrderDetail
import com.solrito.commentsoldkit.entities.DeliveryDetail
import com.solrito.commentsoldkit.entities.DeliveryProduct
import com.solrito.commentsoldkit.entities.DetailLineItem
import com.solrito.commentsoldkit.entities.PickupDetail
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.EmbraceEventMessages
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.capitalizeWords
import dagger.hilt.android.AndroidEntryPoint
import io.embrace.android.embracesdk.Embrace
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
internal class OrderHistoryDetailsFragment : Hilt_OrderHistoryDetailsFragment() {
    @Inject lateinit var csLogger: CSLogger
    @Inject lateinit var dataStorage: DataStorage
    @Inject lateinit var settingsManager: CSSettingsManager
    lateinit var binding: ActivityOrderHistoryBinding
    /**
     * Handed to DeliveryDetailsAdapter so that tapping a tracking link goes through this
     * fragment's browser launch, including its fallback toast.
     */
    private val onTrackingClicked: ((String) -> Unit) = { launchBrowserIntent(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityOrderHistoryBinding.inflate(inflater, container, false)
        // The data comes only from the fragment arguments, so pull-to-refresh has nothing to
        // reload.
        binding.swipeRefresh.isEnabled = false
        // requireArguments throws if no arguments were set. If the key is missing, the result is
        // null, the header and lists stay unfilled and an empty layout is returned.
        val customerOrderDetail = requireArguments().getSerializable("PAST_ORDER") as CustomerOrderDetail?
        if (customerOrderDetail != null) {
            binding.layoutHeader.dateValue.text = customerOrderDetail.dateString()
            binding.layoutHeader.dateValue.textAlignment = View.TEXT_ALIGNMENT_CENTER
            binding.layoutHeader.statusValue.text = customerOrderDetail.status
            binding.layoutHeader.statusValue.textAlignment = View.TEXT_ALIGNMENT_CENTER
            // Locale.US keeps the digits ASCII whatever the device locale is, so an id of 1234
            // renders as "#1234".
            binding.layoutHeader.orderNumber.text = String.format(Locale.US, "#%d", customerOrderDetail.id)
            binding.layoutHeader.orderNumber.textAlignment = View.TEXT_ALIGNMENT_CENTER
            // Color.parseColor throws IllegalArgumentException if the configured tint is not a
            // color string it can parse.
            binding.layoutHeader.dividerTop.setBackgroundColor(Color.parseColor(settingsManager.appConfig.colors.tint))
            loadOrderDetails(customerOrderDetail)
        }
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow acts like the back button. Other items fall through to the
        // default handling.
        return if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The default of -1 covers an unset key and matches neither branch. A value of 1 closes
        // the whole host activity, not just this fragment.
        if(dataStorage.getInt("gotoIndex", -1) == 1) {
            requireActivity().finish()
        }
        else if(dataStorage.getInt("gotoIndex", -1) == 100 && settingsManager.allowCheckout()) {
            // Reset to 0 before launching, so returning to this fragment does not start checkout
            // again. A value of 100 is ignored when checkout is not allowed.
            dataStorage.setInt("gotoIndex", 0)
            Embrace.getInstance().startMoment(EmbraceEventMessages.Checkout.event)
            startActivityForResult(Intent(requireContext(), CheckoutActivity::class.java),0)
        }
    }

    private fun loadOrderDetails(order: CustomerOrderDetail) {
        loadLineItems(order.lineItems)
        // Pickups load only when the list is non-null and non-empty. Otherwise rvPickups keeps the
        // visibility set in the layout.
        if (!order.pickup.isNullOrEmpty()) {
            loadPickups(order.pickup)
        }
        if (order.delivery != null) {
            loadDeliveries(order.delivery)
        }
    }

    private fun loadLineItems(lineItems: List<DetailLineItem>) {
        binding.rvLineItem.adapter = LineItemAdapter(lineItems)
    }

    private fun loadPickups(pickupDetails: List<PickupDetail>) {
        if (pickupDetails.isNotEmpty()) {
            binding.rvPickups.visibility = View.VISIBLE
            binding.rvPickups.adapter = PickupsAdapter(pickupDetails, requireContext(), csLogger)
        }
    }

    private fun loadDeliveries(deliveryDetail: DeliveryDetail) {
        binding.clDeliveries.clDeliveriesParent.visibility = View.VISIBLE
        val address = deliveryDetail.address
        val line1 = address.line1?.capitalizeWords() ?: ""
        val line2 = address.line2?.capitalizeWords() ?: ""
        val city = address.city?.capitalizeWords() ?: ""
        val region = address.region?.uppercase() ?: ""
        val postalCode = address.postalCode ?: ""
        val countryCode = address.countryCode ?: ""
        // Missing parts become empty strings, so blank lines and extra spaces stay in the text
        // rather than being collapsed.
        binding.clDeliveries.tvDeliveryAddress.text = "$line1 \n$line2\n$city $region $postalCode $countryCode"
        val purchaseProtectionFees = deliveryDetail.purchaseProtectionFees
        // Only the first fee entry is shown. A null or empty list hides both the header and the
        // link.
        if (purchaseProtectionFees.isNullOrEmpty()) {
            binding.clDeliveries.tvSeelHeader.visibility = View.GONE
            binding.clDeliveries.tvSeelLink.visibility = View.GONE
        } else {
            binding.clDeliveries.tvSeelHeader.visibility = View.VISIBLE
            binding.clDeliveries.tvSeelLink.visibility = View.VISIBLE
            binding.clDeliveries.tvSeelHeader.text = purchaseProtectionFees[0].description
            binding.clDeliveries.tvSeelLink.text = purchaseProtectionFees[0].resolutionUrlLabel
            binding.clDeliveries.tvSeelLink.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            binding.clDeliveries.tvSeelLink.setOnClickListener {
                // Index 0 is read when the link is tapped, from the list captured when the
                // listener was set.
                launchBrowserIntent(purchaseProtectionFees[0].resolutionUrl)
            }
        }
        binding.rvDeliveries.adapter = DeliveryDetailsAdapter(getDeliveryProducts(deliveryDetail), requireContext(), settingsManager, csLogger, onTrackingClicked)
    }

    /**
     * Flattens shipments in order, shipment by shipment and then product by product. For example,
     * shipments with 2 and 1 products give 3 entries, and each entry copies its shipment's id,
     * status, tracking URL and note.
     */
    private fun getDeliveryProducts(deliveryDetail: DeliveryDetail): List<DeliveryProduct> {
        val list: MutableList<DeliveryProduct> = mutableListOf()
        for (shipment in deliveryDetail.shipments) {
            for (deliveryProduct in shipment.products) {
                val product = DeliveryProduct(
                    price = deliveryProduct.price,
                    priceLabel = deliveryProduct.priceLabel,
                    productId = deliveryProduct.productId,
                    productName = deliveryProduct.productName,
                    size = deliveryProduct.size,
                    color = deliveryProduct.color,
                    thumbnail = deliveryProduct.thumbnail,
                    shipmentId = shipment.id,
                    status = shipment.status,
                    trackingUrl = shipment.trackingUrl,
                    note = shipment.note
                )
                list.add(product)
            }
        }
        return list
    }

    private fun launchBrowserIntent(url: String) {
        // Uri.parse does not validate the string, so a malformed URL still reaches startActivity.
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no installed app can handle the view intent, a short toast is shown instead of
            // letting the exception crash the screen.
            Toast.makeText(requireContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show()
        }
    }
}
