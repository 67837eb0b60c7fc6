/*
 * Shows the cart's shipments through DropShipAdapter, whose callbacks navigate, open a delete menu
 * for a product, or open a shipment's shipping options. The view model's state drives the progress
 * bar and the submitted shipment list. onResume reloads the cart each time the screen comes back,
 * so the list is refetched after returning from another screen.
 */
package com.solrito.commentsoldkit.modules.checkout.shoppingcart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.checkout.adapter.dropship.DropShipAdapter
import com.solrito.commentsoldkit.modules.checkout.renderStates
import dagger.hilt.android.AndroidEntryPoint

// Every shipment of the cart with its products: a product can be removed, a shipment's shipping changed
@AndroidEntryPoint(Fragment::class)
class ShoppingCartFragment : Hilt_ShoppingCartFragment() {

    /**
     * viewModels() scopes this model to the fragment, so its cart state ends with the fragment,
     * unlike the graph-scoped bag model.
     */
    private val viewModel: ShoppingCartViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shopping_cart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DropShipAdapter takes its callbacks by position; the ones this screen leaves unused are
        // no-op lambdas.
        val adapter = DropShipAdapter(
            { directions -> findNavController().navigate(directions) },
            { order, image ->
                PopupMenu(requireContext(), image).apply {
                    inflate(R.menu.menu_cart_context)
                    // Any item of this menu deletes the order, and returning false leaves the
                    // click unconsumed.
                    setOnMenuItemClickListener {
                        viewModel.deleteOrder(order)
                        false
                    }
                }.show()
            },
            { _, _, _ -> },
            { shipmentId, shipmentTitle ->
                findNavController().navigate(ShoppingCartFragmentDirections.openShippingOptionsFragment(shipmentId, shipmentTitle))
            },
            {},
            false,
            {},
            { _, _ -> }
        )
        view.findViewById<RecyclerView>(R.id.shopping_cart_recycler_view).adapter = adapter
        renderStates(viewModel.state) { state ->
            view.findViewById<ProgressBar>(R.id.shopping_cart_progress).isVisible = state.isLoading
            adapter.submitList(state.shipmentList)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadCart()
    }
}
