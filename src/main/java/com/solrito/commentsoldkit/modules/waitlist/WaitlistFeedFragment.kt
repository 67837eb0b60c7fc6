/*
 * Shows the user's waitlist as a staggered product grid with pull-to-refresh or, when the stored
 * guest-mode flag is set, a sign-in prompt layout in its place. onCreateView inflates the binding,
 * wires the adapter and spinner colors, then either fills the guest layout or registers observers
 * on the view model's LiveData. onResume, pull-to-refresh and reloadData ask the view model for
 * products, and the observers push each result into the adapter and the progress container. The
 * adapter's callbacks send taps to product details, a remove sheet or an add sheet hosted by
 * MainActivity. The lateinit binding must be set by onCreateView before any other member that
 * reads it runs.
 */
package com.solrito.commentsoldkit.modules.waitlist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentWaitlistFeedBinding
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.autoCleaned
import com.solrito.commentsoldkit.utils.setBrandColorStateList
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt supplies the Hilt_WaitlistFeedFragment base class and injects the dependencies behind the
 * fragment-scoped view model, which holds all settings, storage and logging calls.
 */
@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class WaitlistFeedFragment : Hilt_WaitlistFeedFragment() {
    private val waitlistFeedViewModel: WaitlistFeedViewModel by viewModels()

    /**
     * Built lazily on first access in onCreateView, from three adapter callbacks (item tap with
     * its position, remove, add) and the waitlist-auth flag read from app config when the adapter
     * is built.
     */
    private val waitlistFeedAdapter by autoCleaned {
        WaitlistFeedAdapter(
            { product, index -> showProductDetails(product, index) },
            { product -> showWaitlistRemoveSheet(product) },
            { product -> showWaitlistAddSheet(product) },
            waitlistFeedViewModel.settingsManager.appConfig.isWaitlistAuthEnabled
        )
    }

    private lateinit var binding: FragmentWaitlistFeedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's layoutInflater rather than the inflater parameter;
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentWaitlistFeedBinding.inflate(layoutInflater, container, false)

        binding.recyclerView.adapter = waitlistFeedAdapter

        // Let the staggered grid move items between spans to close gaps
        (binding.recyclerView.layoutManager as? StaggeredGridLayoutManager)?.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

        binding.swipeRefresh.apply {
            // Only the exact string "#000000" falls back to the dark color resource; any other
            // value, such as "#FF5722", goes through Color.parseColor, which throws
            // IllegalArgumentException on text it cannot parse.
            val primaryColor = waitlistFeedViewModel.settingsManager.appConfig.colors.tint
            if (primaryColor != "#000000") {
                setColorSchemeColors(Color.parseColor(primaryColor))
            } else {
                setColorSchemeResources(R.color.csDarkColor)
            }

            setOnRefreshListener { requestProducts() }
        }

        // Observers are registered only in the signed-in branch, so in guest mode the grid, empty
        // state and spinner reset are never driven by view model events.
        val isGuestModeActive: Boolean = waitlistFeedViewModel.getDataStorageBoolean("PREFERENCE_IS_GUEST_MODE")
        if (isGuestModeActive) {
            setupSpecialFeedGuestLayout()

            binding.feedProgressActivity.visibility = View.GONE

        } else {
            binding.specialFeedGuestLayout.root.visibility = View.GONE

            binding.feedProgressActivity.showContent()

            setupSubscriptions()
        }

        // The button is tinted in both branches, although the guest layout stays hidden when not
        // in guest mode.
        binding.specialFeedGuestLayout.guestStartedButton.setBrandColorStateList(waitlistFeedViewModel.getTintColor(), filled = true)

        (activity as? MainActivity)?.run {
            setToolbarTitle(getString(R.string.waitlist))
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowHomeEnabled(false)
            }
        }

        return binding.root
    }

    /**
     * The view model can only be obtained while the fragment is attached, so outside callers that
     * reach this before attach or after removal return without requesting.
     */
    fun reloadData() {
        if (!isAdded) {
            return
        }
        requestProducts()
    }

    /**
     * Reads the lateinit binding, so calling this before onCreateView throws.
     */
    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Products are requested each time the fragment resumes, so changes made on the product screen
     * appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        requestProducts()
    }

    fun setupSubscriptions() {
        // A null from getContentIfNotHandled skips the update, leaving the current list and
        // progress state untouched.
        waitlistFeedViewModel.receivedProducts
            .observe(viewLifecycleOwner) { products ->
                products.getContentIfNotHandled()?.let { listToSubmit ->
                    waitlistFeedAdapter.submitList(listToSubmit)
                    binding.feedProgressActivity.showContent()
                }
            }

        waitlistFeedViewModel.clearProducts
            .observe(viewLifecycleOwner) {
                setControlsDisabled()
                // Submitting only when items exist avoids a needless diff pass on an already empty
                // list.
                if(waitlistFeedAdapter.currentList.isNotEmpty()) {
                    waitlistFeedAdapter.submitList(emptyList())
                }
            }

        waitlistFeedViewModel.showEmptyState
            .observe(viewLifecycleOwner) {
                val imageRes = null
                val title = getString(R.string.empty_waitlist_title)
                val subtitle = getString(R.string.empty_waitlist_subtitle)

                // The empty state replaces the grid with a message whose button switches
                // MainActivity to the feature tab.
                binding.feedProgressActivity.showError(imageRes, title, subtitle, getString(R.string.start_browsing)) {
                    (activity as? MainActivity)?.goToTab(R.id.featureMenuFragment)
                }
            }
    }

    private fun setControlsDisabled() {
        // Only stops the refresh spinner; the swipe gesture itself stays enabled.
        binding.swipeRefresh.isRefreshing = false
    }

    private fun requestProducts() {
        waitlistFeedViewModel.requestProducts(true)
    }

    /**
     * TextView.setText returns Unit, so each chained run block receives Unit and works through
     * binding directly; the chain only groups the three reason rows and the button setup.
     */
    private fun setupSpecialFeedGuestLayout() {
        binding.specialFeedGuestLayout.guestDescriptionText
            .setText(R.string.waitlist_guest_description)
            .run {
                binding.specialFeedGuestLayout.guestModeFirst.guestRowImage
                    .setIconResource(R.drawable.ic_guest_card)

                binding.specialFeedGuestLayout.guestModeFirst.guestRowTitle
                    .setText(R.string.waitlist_reason_first_title)

                binding.specialFeedGuestLayout.guestModeFirst.guestRowDescription
                    .setText(R.string.waitlist_reason_first_description)
            }.run {
                binding.specialFeedGuestLayout.guestModeSecond.guestRowImage
                    .setIconResource(R.drawable.ic_guest_clock)

                binding.specialFeedGuestLayout.guestModeSecond.guestRowTitle
                    .setText(R.string.waitlist_reason_second_title)

                binding.specialFeedGuestLayout.guestModeSecond.guestRowDescription
                    .setText(R.string.waitlist_reason_second_description)
            }.run {
                binding.specialFeedGuestLayout.guestModeThird.guestRowImage
                    .setIconResource(R.drawable.ic_guest_list)

                binding.specialFeedGuestLayout.guestModeThird.guestRowTitle
                    .setText(R.string.waitlist_reason_third_title)

                binding.specialFeedGuestLayout.guestModeThird.guestRowDescription
                    .setText(R.string.waitlist_reason_third_description)
            }.run {
                binding.specialFeedGuestLayout.guestStartedButton.setOnClickListener {
                    // Navigation is attempted only while an activity is attached, since
                    // findNavController needs the fragment's view hierarchy.
                    activity?.let {
                        findNavController().navigate(
                            NavMajorDirections.displaySignInSheet("Waitlist", true)
                        )
                    }
                }
            }

        binding.specialFeedGuestLayout.root.visibility = View.VISIBLE
    }

    private fun showProductDetails(product: CSFeedProduct, bindingAdapterPosition: Int) {
        val activityIntent =
            ProductActivity.newInstance(activity, product.productID.toString(), "Waitlist", bindingAdapterPosition)

        // The shared singleton carries the product and its chosen options to ProductActivity, so
        // it has to be filled before startActivity; a null color or size is stored as an empty
        // string.
        CSTransitionHolderSingleton.getInstance().apply {
            setProduct(product.toCSProduct())
            waitlistFeedViewModel.logContentViewEvent(product)
            setSource(CSTransitionSource.WAITLIST)
            setSelectedColor(product.color ?: "")
            setSelectedSize(product.size ?: "")
            isRemovable = true
            isEditMode = false
            isPreAuthorized = product.preauthorized
        }

        // The waitlist ID is written to storage before the launch so it is present when the
        // product screen starts.
        waitlistFeedViewModel.setDataStorageInt("WAITLIST_ID", product.waitlistID)

        activity?.startActivity(activityIntent)
    }

    private fun showWaitlistRemoveSheet(product: CSFeedProduct) {
        // Products without a name never open the remove sheet, whereas the add sheet substitutes
        // an empty string.
        if (product.productName == null) {
            return
        }
        val isEdit = false
        val isAlertSwitchEnabled = false
        (activity as? MainActivity)?.showWaitlistBottomSheet(isEdit, product.waitlistID, product.productName.toString(),
            isAlertSwitchEnabled, false, product)
    }

    private fun showWaitlistAddSheet(product: CSFeedProduct) {
        val activity = activity as? MainActivity
        activity?.let {
            // Guests get the sign-in sheet with the login location logged; signed-in users have
            // the order-notes key cleared and then see the sheet in edit mode.
            val isGuestModeActive: Boolean = waitlistFeedViewModel.getDataStorageBoolean("PREFERENCE_IS_GUEST_MODE")
            if (isGuestModeActive) {
                waitlistFeedViewModel.logLoginLocation()
                activity.showSignInSheet()
            } else {
                waitlistFeedViewModel.clearOrderNotesKey()

                val isEdit = true
                val isAlertSwitchEnabled = false
                activity.showWaitlistBottomSheet(isEdit, product.waitlistID, product.productName ?: "",
                    isAlertSwitchEnabled, false, product)
            }
        }
    }
}
