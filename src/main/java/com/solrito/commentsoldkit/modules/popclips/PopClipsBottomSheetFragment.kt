/*
 * Shows a bottom sheet with the tray hidden and the content container shown; child fragments are
 * placed in the container by the code that opens the sheet. The back button pops the child back
 * stack while it has entries and dismisses the sheet once it is empty. Each time the sheet starts,
 * it opens fully expanded. The binding can be read from outside while the view exists.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.BottomSheetBinding

// The sheet a clip's product opens in, over the clip: the product, then what follows from it (bought, waitlist,
// checkout); its back button steps back, then closes the sheet
class PopClipsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Readable from outside so the opener can reach the container; null before onCreateView and
     * after onDestroyView.
     */
    var binding: BottomSheetBinding? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.tray.visibility = View.GONE
        binding.container.visibility = View.VISIBLE
        binding.sheetTitle.setText(R.string.popclips_sheet_title)
        binding.backButton.visibility = View.VISIBLE
        binding.backButton.setOnClickListener {
            if (childFragmentManager.backStackEntryCount > 0) childFragmentManager.popBackStack() else dismiss()
        }
        return binding.root
    }

    override fun onStart() {
        // Set on every start so the sheet does not stop at its collapsed peek height.
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold views after they are destroyed.
        binding = null
    }
}
