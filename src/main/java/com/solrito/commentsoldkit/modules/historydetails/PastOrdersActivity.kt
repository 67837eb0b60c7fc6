/*
 * Lists the shopper's past orders with pull to refresh. Tapping a row fetches that order's details
 * and adds a details fragment over the whole screen. orders holds the last loaded list and the
 * inline adapter reads it directly, so every reload must be followed by notifyDataSetChanged.
 * While a details fragment is on the back stack the list layout is hidden, and it shows again once
 * the stack is empty. The empty view's button ends the activity with RESULT_OK.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.databinding.ActivityPastOrdersBinding
import com.solrito.commentsoldkit.entities.CSCustomerOrders
import com.solrito.commentsoldkit.entities.CustomerOrderDetail
import com.solrito.commentsoldkit.utils.doubleToPriceFormatString
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

// The shopper's past orders (the settings' order history); an order's details open over the list
@AndroidEntryPoint(AppCompatActivity::class)
class PastOrdersActivity : Hilt_PastOrdersActivity() {
    @Inject lateinit var service: CSService
    @Inject lateinit var serviceManager: CSServiceManager
    private lateinit var binding: ActivityPastOrdersBinding
    private var orders = emptyList<CSCustomerOrders>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPastOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The adapter is declared further down, but it already exists when onCreate runs because
        // property initializers run at construction.
        binding.orderHistoryListView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadOrders() }
        binding.emptyOrdersStartShoppingButton.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        // backStackEntryCount is 0 only while no details are open. Adding one makes it 1 and hides
        // the list; going back brings it to 0 and shows the list again.
        supportFragmentManager.addOnBackStackChangedListener { binding.root.isVisible = supportFragmentManager.backStackEntryCount == 0 }
        loadOrders()
    }

    private fun loadOrders() {
        binding.swipeRefresh.isRefreshing = true
        serviceManager.makeRequest(false, service.getOrders(), object : CSCallback<List<CSCustomerOrders>> {
            override fun onSuccess(obj: List<CSCustomerOrders>?) {
                orders = obj.orEmpty()
                adapter.notifyDataSetChanged()
                binding.emptyOrdersView.isVisible = orders.isEmpty()
                binding.swipeRefresh.isRefreshing = false
            }

            // On failure the list keeps its old orders and the empty view stays as it was; only
            // the spinner stops.
            override fun onError(ex: Throwable?) {
                binding.swipeRefresh.isRefreshing = false
            }
        })
    }

    private fun showOrder(orderId: Int) {
        serviceManager.makeRequest(true, service.getOrderDetail(orderId), object : CSCallback<CustomerOrderDetail> {
            override fun onSuccess(obj: CustomerOrderDetail?) {
                // A null detail is still passed into the fragment's arguments. An error does
                // nothing, so the tapped row just stays on screen.
                val details = OrderHistoryDetailsFragment().apply { arguments = OrderHistoryDetailsFragmentArgs(obj).toBundle() }
                supportFragmentManager.beginTransaction().add(android.R.id.content, details).addToBackStack(null).commit()
            }

            override fun onError(ex: Throwable?) {}
        })
    }

    // Each order: its number and status, its date and total
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Two-digit month, day and year in the US locale. One instance is shared by all rows of
        // this adapter.
        private val dateFormat = SimpleDateFormat("MM/dd/yy", Locale.US)

        override fun getItemCount() = orders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = String.format(Locale.US, "#%d · %s", order.orderId, order.status)
            // order.date is read as seconds and multiplied by 1000 for Date's milliseconds, so
            // 1,700,000,000 becomes 1,700,000,000,000. The 1000L literal makes the product a Long.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                "${dateFormat.format(Date(order.date * 1000L))} · ${order.total.doubleToPriceFormatString()}"
            holder.itemView.setOnClickListener { showOrder(order.orderId) }
        }
    }
}
