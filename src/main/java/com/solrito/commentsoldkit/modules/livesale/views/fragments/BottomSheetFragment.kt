/*
 * Runs the live sale's sheet as a Material bottom-sheet dialog whose body switches between a
 * product grid and a child-fragment container. Opening a product, or a fragment the view model
 * sends through navigateLaterEvent, pushes it onto the child back stack. The stack's size decides
 * what is visible, and back pops entries until none are left, then dismisses. While the sheet is
 * shown, the view model is told the player is off. On dismiss, the player is switched back on and
 * full height is reset. The host activity must implement LiveSaleViewModelProvider.
 */
package com.solrito.commentsoldkit.modules.livesale.views.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.BottomSheetBinding
import com.solrito.commentsoldkit.databinding.ItemShopProductBinding
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModel
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModelProvider

/**
 * The live sale's sheet: the shop tray (the products of the sale so far) and, over it, what the shopper opened
 * from there or from the video (a product, the checkout). Back goes one step back, then closes the sheet.
 */
class BottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Internal so that LiveProductFragment can pass it to BoughtProductFragment. It is null
     * outside the view's lifetime.
     */
    internal var sheetBinding: BottomSheetBinding? = null
        private set
    private lateinit var viewModel: LiveSaleViewModel
    /**
     * Created with the fragment and kept across view recreation. The products observer refills it
     * for each new view.
     */
    private val trayAdapter = TrayAdapter()

    companion object {
        private const val TRAY_COLUMNS = 3

        fun newInstance(): BottomSheetFragment = BottomSheetFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BottomSheetBinding.inflate(inflater, container, false).also { sheetBinding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = sheetBinding ?: return
        // Throws ClassCastException if the host activity does not provide the view model.
        viewModel = (requireActivity() as LiveSaleViewModelProvider).provideLiveSaleViewModel()

        binding.backButton.setOnClickListener { handleBackPress() }
        binding.tray.layoutManager = GridLayoutManager(requireContext(), TRAY_COLUMNS)
        binding.tray.adapter = trayAdapter
        // Every push or pop re-evaluates what is shown. The direct call covers a back stack that
        // was restored with the fragment.
        childFragmentManager.addOnBackStackChangedListener { showCurrentContent() }
        showCurrentContent()

        viewModel.products.observe(viewLifecycleOwner) { products -> trayAdapter.submit(products) }
        // contentIfNotHandled gives the fragment once, so re-observing after the view is recreated
        // does not push it again.
        viewModel.navigateLaterEvent.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { fragment ->
                NavigationDispatcher(childFragmentManager, R.id.container).changeFragment(fragment, true)
            }
        }
        // true makes the sheet full height, false sizes it to its content.
        viewModel.bottomSheetMaxHeight.observe(viewLifecycleOwner) { isMaxHeight -> setMaxHeight(isMaxHeight) }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        viewModel.setPlayerOn(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.setPlayerOn(true)
        // Reset so that the next opening starts sized to its content.
        viewModel.updateBottomSheetDialogMaxHeight(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sheetBinding = null
    }

    fun handleBackPress() {
        // isAdded is checked first because childFragmentManager throws when the fragment is not
        // attached.
        if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    fun changeToolbarVisibility(isHidden: Boolean) {
        sheetBinding?.header?.isVisible = !isHidden
    }

    // The tray shows until something is opened over it
    private fun showCurrentContent() {
        val binding = sheetBinding ?: return
        // The tray counts as covered whenever any child fragment is on the back stack.
        val isShowingFragment = childFragmentManager.backStackEntryCount > 0
        binding.tray.isVisible = !isShowingFragment
        binding.container.isVisible = isShowingFragment
        binding.backButton.isVisible = isShowingFragment
        if (!isShowingFragment) {
            // The header is forced back on at the tray, because content may have hidden it through
            // changeToolbarVisibility. While a child is shown, the header keeps its last setting.
            binding.header.isVisible = true
        }
    }

    // The checkout gets the whole height
    private fun setMaxHeight(isMaxHeight: Boolean) {
        // design_bottom_sheet is the Material frame that holds the content. Without the dialog or
        // that frame, nothing changes.
        val sheet = (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply {
            height = if (isMaxHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun openProduct(product: ProductEvent) {
        NavigationDispatcher(childFragmentManager, R.id.container)
            .changeFragment(LiveProductFragment.newInstance(product), true)
    }

    private inner class TrayAdapter : RecyclerView.Adapter<TrayAdapter.ProductHolder>() {
        private var products: List<ProductEvent> = emptyList()

        inner class ProductHolder(val itemBinding: ItemShopProductBinding) : RecyclerView.ViewHolder(itemBinding.root)

        fun submit(products: List<ProductEvent>) {
            this.products = products
            // Redraws every cell, since the list is replaced as a whole.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder =
            ProductHolder(ItemShopProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = products.size

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            val product = products[position]
            holder.itemBinding.tvProductName.text = product.productDetails.productName
            holder.itemBinding.tvPrice.text = product.price
            Glide.with(holder.itemView)
                .load(product.imageFileName)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.itemBinding.itemFeedProductImage)
            // A tap pushes a LiveProductFragment for this product's ID, so back returns to the
            // tray.
            holder.itemView.setOnClickListener { openProduct(product) }
        }
    }
}
