/*
 * Lets the user edit a checkout shipping address or switch to local pickup and choose a pickup
 * location. initView connects each address field to the view model and builds the country and
 * state drop-downs. render then applies each AddressChangeState to the screen. updateShippingInfo
 * changes the state and zip labels, the zip input type and the state list for a country code. The
 * updatedCountry field is copied from the state in render and read when the state list is rebuilt,
 * where it decides whether the zip and state get cleared. So render must store it before it fills
 * in an initial address.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentAddressChangeBinding
import com.solrito.commentsoldkit.entities.CSCountry
import com.solrito.commentsoldkit.entities.CSLocation
import com.solrito.commentsoldkit.entities.CSState
import com.solrito.commentsoldkit.modules.base.BaseFragment
import com.solrito.commentsoldkit.modules.checkout.adapter.LocalPickupAdapter
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.modules.stories.activities.StoriesActivity
import com.solrito.commentsoldkit.utils.autoCleaned
import com.solrito.commentsoldkit.utils.convertDpToPx
import com.solrito.commentsoldkit.utils.setBrandColorStateList
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_AddressChangeFragment as a subclass of BaseFragment. Naming BaseFragment in
 * the annotation lets this class extend that generated class directly, which is where the view
 * model and binding types are supplied.
 */
@AndroidEntryPoint(BaseFragment::class)
internal class AddressChangeFragment : Hilt_AddressChangeFragment<FragmentAddressChangeBinding, AddressChangeState, AddressChangeViewModel>() {

    override val viewModel: AddressChangeViewModel by viewModels()

    private val args: AddressChangeFragmentArgs by navArgs()
    private var countryCode: String? = null
    /**
     * Copied from state.updatedCountry on every render. When true, rebuilding the state drop-down
     * also clears the zip and state fields.
     */
    private var updatedCountry = false
    /**
     * Built on first access with requireContext, so the first access must happen while the
     * fragment is attached. A tap on a pickup row goes to onLocationClicked.
     */
    private val adapter: LocalPickupAdapter by autoCleaned {
        LocalPickupAdapter(requireContext(), ::onLocationClicked)
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentAddressChangeBinding = FragmentAddressChangeBinding.inflate(inflater, container, false)

    /**
     * The home arrow pops this fragment only while it is attached. The call still falls through to
     * super, so its result is what gets returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isAdded) {
                parentFragmentManager.popBackStack()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initView() {
        // set up toolbar
        val hideToolbar = arguments?.getBoolean("hideToolbar") ?: args.hideToolbar
        setHasOptionsMenu(hideToolbar)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(hideToolbar)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayShowHomeEnabled(hideToolbar)
        binding.addressChangeAppBarLayout.visibility = if (hideToolbar) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.addressChangeMaterialToolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // These two activities get an extra bottom margin of BOTTOM_PADDING dp on the address
        // container.
        if (activity is LiveSaleActivity || activity is StoriesActivity) {
            updateScrollViewPadding()
        }

        // set up address change screen view
        val shippingAddressContainer = binding.addressChangeShippingAddress
        val shippingAddressLineOneEditText = shippingAddressContainer.shippingAddressLineOneEditText
        val shippingAddressLineTwoEditText = shippingAddressContainer.shippingAddressLineTwoEditText
        val shippingAddressCityEditText = shippingAddressContainer.shippingAddressCityEditText
        val shippingAddressZipEditText = shippingAddressContainer.shippingAddressZipCodeEditText
        val shippingAddressCountryEditText = shippingAddressContainer.shippingAddressCountryEditText
        val shippingAddressCountryTitle = shippingAddressContainer.shippingAddressCountryTitle
        // When countries are shown, tapping the country field opens a modal popup listing every
        // CSCountry by name. The selection is handed to CountrySelectedListener along with the
        // full country list, this fragment and the address container.
        val showCountries = viewModel.shouldShowCountries()
        if (showCountries) {
            val countries = CSCountry.values().toList()
            val adapterCountries = ListPopupWindow(shippingAddressCountryEditText.context)
            adapterCountries.setAdapter(
                ArrayAdapter(
                    shippingAddressCountryEditText.context,
                    android.R.layout.simple_spinner_dropdown_item,
                    countries.map { it.countryName },
                ),
            )
            adapterCountries.anchorView = shippingAddressCountryEditText
            adapterCountries.isModal = true
            // The popup can only match the field's width once the field has been measured. Before
            // that, a layout listener is attached instead.
            if (ViewCompat.isLaidOut(shippingAddressCountryEditText) && !shippingAddressCountryEditText.isLayoutRequested) {
                adapterCountries.width = shippingAddressCountryEditText.measuredWidth
            } else {
                shippingAddressCountryEditText.addOnLayoutChangeListener(
                    DropDownLayoutListener(
                        adapterCountries,
                        shippingAddressCountryEditText,
                    ),
                )
            }
            adapterCountries.setOnItemClickListener(
                CountrySelectedListener(
                    adapterCountries,
                    countries,
                    this,
                    shippingAddressContainer,
                ),
            )
            shippingAddressCountryEditText.setOnClickListener(DropDownClickListener(adapterCountries))
        } else {
            // Without a country picker, the labels, zip input type and state list are fixed to the
            // US setup.
            updateShippingInfo("US")
        }
        shippingAddressCountryTitle.visibility = if (showCountries) View.VISIBLE else View.GONE
        shippingAddressCountryEditText.visibility = if (showCountries) View.VISIBLE else View.GONE
        shippingAddressLineOneEditText.requestFocus()
        // Each watcher sends the whole field text to the view model after every edit. Text set by
        // render when it fills in an address also passes through these watchers, so prefilled
        // values reach the view model as well.
        shippingAddressLineOneEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeStreet(s.toString())
                }
            },
        )
        shippingAddressLineTwoEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeApartment(s.toString())
                }
            },
        )
        shippingAddressCityEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeCity(s.toString())
                }
            },
        )
        shippingAddressZipEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeZip(s.toString())
                }
            },
        )
        // The mode string is chosen from the view model's current state at tap time, not from the
        // last rendered state.
        binding.addressChangeButton.setOnClickListener {
            if (viewModel.currentState.isLocalPickup) {
                viewModel.updateAddress("Local")
            } else {
                viewModel.updateAddress("Delivery")
            }
        }
        binding.addressChangeButton.setBrandColorStateList(viewModel.getTintColor(), true)
        // For drop-ship orders the pickup switch and pickup list are never wired up, and render
        // keeps those views hidden.
        if (!args.isDropShip) {
            binding.addressChangeLocalPickup.localPickupSwitch.setOnCheckedChangeListener { view, isChecked ->
                viewModel.changeLocalPickup(isChecked)
                // Switching to pickup hides the address form, so the keyboard is dismissed using
                // the switch's window token.
                if (isChecked) {
                    activity?.let {
                        val imm: InputMethodManager =
                            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }
            binding.localPickupRecyclerView.adapter = adapter
            // With no item animator, the list resubmitted on each render is redrawn without change
            // animations.
            binding.localPickupRecyclerView.itemAnimator = null
        }
    }

    override fun render(state: AddressChangeState) {
        val shippingAddressContainer = binding.addressChangeShippingAddress

        showProgressBar(state.isLoading, binding.changeAddressCircularProgress)
        val shouldHideLocalPickup = args.isDropShip

        if (shouldHideLocalPickup) {
            binding.addressChangeShippingAddress.root.visibility = View.VISIBLE
            binding.addressChangeLocalPickup.root.visibility = View.GONE
            binding.localPickupText.visibility = View.GONE
            binding.localPickupRecyclerView.visibility = View.GONE
        } else {
            // Setting isChecked calls the switch listener only when the value actually changes.
            // Re-rendering the same value therefore does not call changeLocalPickup again.
            binding.addressChangeLocalPickup.localPickupSwitch.isChecked = state.isLocalPickup
            adapter.submitList(state.localPickupAddresses)
            binding.localPickupRecyclerView.visibility =
                if (state.isLocalPickup) View.VISIBLE else View.GONE
            binding.localPickupText.visibility =
                if (state.isLocalPickup) View.VISIBLE else View.GONE
            binding.addressChangeShippingAddress.root.visibility =
                if (state.isLocalPickup) View.GONE else View.VISIBLE
            // The pickup switch section is hidden when there are no pickup addresses, even if
            // local pickup is off.
            binding.addressChangeLocalPickup.root.visibility =
                if (state.localPickupAddresses.isEmpty()) View.GONE else View.VISIBLE
        }
        binding.addressChangeButton.isEnabled = state.isValidEntries
        // The error event is consumed on every render, including one where isComplete is true. In
        // that case the error is taken without showing a dialog.
        val errorText = state.error?.contentIfNotHandled
        if (state.isComplete) {
            if (isAdded) {
                parentFragmentManager.popBackStack()
            }
        } else if (errorText != null) {
            showErrorDialog(getString(R.string.could_not_update_address), errorText)
        }
        // Runs on every render: the keyboard is shown for address entry and hidden for pickup.
        handleKeyboardState(!state.isLocalPickup)
        // This must come before the initial-address block, because updateShippingInfo goes on to
        // read updatedCountry when it rebuilds the state list.
        updatedCountry = state.updatedCountry
        // A one-shot event, so the fields are filled only the first time it is read. Later renders
        // do not overwrite what the user has typed.
        state.initialAddressFound?.contentIfNotHandled?.let { customerAddress ->
            countryCode = CSCountry.valueOf(customerAddress.countryCode).name
            shippingAddressContainer.shippingAddressLineOneEditText.setText(
                customerAddress.street,
            )
            shippingAddressContainer.shippingAddressLineTwoEditText.setText(
                customerAddress.apartment,
            )
            shippingAddressContainer.shippingAddressCityEditText.setText(customerAddress.city)
            // updateShippingInfo empties the zip field and may clear the state, so the zip and
            // state values are written after it, not before.
            updateShippingInfo(if (viewModel.shouldShowCountries()) customerAddress.countryCode else "US")
            if (viewModel.shouldShowCountries()) {
                shippingAddressContainer.shippingAddressStateEditText.setText(
                    CSState.valueOfAbbreviation(customerAddress.countryCode, customerAddress.state)?.stateName.orEmpty(),
                )
                shippingAddressContainer.shippingAddressZipCodeEditText.setText(customerAddress.zip)
            } else {
                // Without a country picker, the state and zip are kept only when the abbreviation
                // resolves to a CSState whose country is US. A null or non-US result clears both
                // fields.
                when (CSState.valueOfAbbreviation(customerAddress.countryCode, customerAddress.state)?.country) {
                    CSCountry.US -> {
                        shippingAddressContainer.shippingAddressStateEditText.setText(
                            CSState.valueOfAbbreviation(customerAddress.countryCode, customerAddress.state)?.stateName.orEmpty(),
                        )
                        shippingAddressContainer.shippingAddressZipCodeEditText.setText(customerAddress.zip)
                    }
                    else -> {
                        shippingAddressContainer.shippingAddressZipCodeEditText.setText(null)
                        shippingAddressContainer.shippingAddressStateEditText.setText(null)
                    }
                }
            }
            // The country field shows the country's display name, not its code.
            shippingAddressContainer.shippingAddressCountryEditText.setText(CSCountry.valueOf(customerAddress.countryCode).countryName)
        }
    }

    private fun updateScrollViewPadding() {
        val scrollView = binding.addressChangeShippingAddress.root
        scrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The dp value is added on top of the existing bottom margin, not assigned over it.
            bottomMargin += BOTTOM_PADDING.convertDpToPx().toInt()
        }
    }

    /**
     * Row-click callback from LocalPickupAdapter; it only forwards the chosen location to the view
     * model.
     */
    internal fun onLocationClicked(location: CSLocation) {
        viewModel.selectLocalPickupLocation(location)
    }

    private fun handleKeyboardState(isVisible: Boolean) {
        // If there is no activity or the service is missing, the keyboard is left as it is.
        // Showing targets the first address line. Hiding uses whichever view currently has focus
        // and applies only to a keyboard that was shown implicitly.
        val keyboard = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        keyboard?.let {
            if (isVisible) {
                it.showSoftInput(
                    binding.addressChangeShippingAddress.shippingAddressLineOneEditText,
                    InputMethodManager.SHOW_IMPLICIT,
                )
            } else {
                it.hideSoftInputFromWindow(
                    activity?.currentFocus?.windowToken,
                    InputMethodManager.HIDE_IMPLICIT_ONLY,
                )
            }
        }
    }

    /**
     * Only "CA" gets province and postal code labels plus a text zip input. Every other code, for
     * example "MX", gets state and zip labels with numeric input. The zip field is always emptied
     * and the state list rebuilt, and CountrySelectedListener receives this fragment so it can
     * call this on a selection.
     */
    internal fun updateShippingInfo(countryCode: String) {
        val shippingAddressContainer = binding.addressChangeShippingAddress
        shippingAddressContainer.shippingAddressStateTitle.setText(
            getString(
                if (countryCode == "CA") {
                    R.string.hint_province
                } else {
                    R.string.hint_state
                },
            ),
        )
        shippingAddressContainer.shippingAddressZipCodeTitle.setText(
            getString(
                if (countryCode == "CA") {
                    R.string.hint_postal_code
                } else {
                    R.string.hint_zip
                },
            ),
        )
        shippingAddressContainer.shippingAddressZipCodeEditText.inputType = if (countryCode == "CA") {
            InputType.TYPE_CLASS_TEXT
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
        shippingAddressContainer.shippingAddressZipCodeEditText.setText("")
        updateStateDropDownList(countryCode)
    }

    private fun updateStateDropDownList(countryCode: String) {
        val shippingAddressContainer = binding.addressChangeShippingAddress
        val shippingAddressStateEditText = shippingAddressContainer.shippingAddressStateEditText
        // The chosen map is turned into key/value pairs. The popup shows each pair's stateName,
        // and StateSelectedListener receives the full pairs so a tapped position maps back to its
        // entry.
        val states =
            when (countryCode) {
                "CA" -> CSState.canadaMap
                else -> CSState.USMap
            }.toList()
        // A fresh popup and click listener are built on every call and replace the earlier click
        // listener on the state field.
        val adapterStates = ListPopupWindow(shippingAddressStateEditText.context)
        adapterStates.setAdapter(
            ArrayAdapter(
                shippingAddressStateEditText.context,
                android.R.layout.simple_spinner_dropdown_item,
                states.map { it.second.stateName },
            ),
        )
        adapterStates.anchorView = shippingAddressStateEditText
        adapterStates.isModal = true
        if (ViewCompat.isLaidOut(shippingAddressStateEditText) && !shippingAddressStateEditText.isLayoutRequested) {
            adapterStates.width = shippingAddressStateEditText.measuredWidth
        } else {
            shippingAddressStateEditText.addOnLayoutChangeListener(
                DropDownLayoutListener(
                    adapterStates,
                    shippingAddressStateEditText,
                ),
            )
        }
        adapterStates.setOnItemClickListener(
            StateSelectedListener(
                adapterStates,
                states,
                shippingAddressContainer,
                this,
            ),
        )
        shippingAddressStateEditText.setOnClickListener(DropDownClickListener(adapterStates))
        // Clearing happens only when the state reports a country change. A first fill from a saved
        // address therefore keeps its state and zip.
        if (updatedCountry) {
            clearFields()
        }
    }

    /**
     * Empties the zip and state fields and resets the view model's state to an empty string. The
     * zip is not reset in the view model here, but clearing its text triggers the zip watcher,
     * which sends the empty text.
     */
    private fun clearFields() {
        val shippingAddressContainer = binding.addressChangeShippingAddress
        shippingAddressContainer.shippingAddressZipCodeEditText.setText(null)
        viewModel.changeState("")
        shippingAddressContainer.shippingAddressStateEditText.setText(null)
    }

    companion object {
        /**
         * In dp. updateScrollViewPadding converts it to pixels with convertDpToPx before adding it
         * to the margin.
         */
        const val BOTTOM_PADDING = 250f
    }
}
