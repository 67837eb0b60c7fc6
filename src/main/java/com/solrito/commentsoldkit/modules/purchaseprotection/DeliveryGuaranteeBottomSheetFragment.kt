/*
 * Shows the delivery guarantee's information page in a bottom sheet. A web view loads the URL
 * passed as the navigation argument informationUrl, and the close icon dismisses the sheet.
 */
package com.solrito.commentsoldkit.modules.purchaseprotection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.databinding.FragmentDeliveryGuaranteeBottomSheetBinding

// What the delivery guarantee (purchase protection) covers: its information page, in a sheet
class DeliveryGuaranteeBottomSheetFragment : BottomSheetDialogFragment() {

    private val args: DeliveryGuaranteeBottomSheetFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeliveryGuaranteeBottomSheetBinding.inflate(inflater, container, false)
        binding.ivDeliveryClose.setOnClickListener { dismiss() }
        // navArgs reads the fragment's arguments on first use, so this sheet must be opened
        // through a navigation action that supplies informationUrl.
        binding.wvDeliveryInstructions.loadUrl(args.informationUrl)
        return binding.root
    }
}
