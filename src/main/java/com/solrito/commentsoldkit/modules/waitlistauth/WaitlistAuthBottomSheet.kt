/*
 * Hosts one content fragment in its container. Either a caller sets it with prepareContentToShow
 * before the sheet is created, or onCreate builds it from the arguments. The max-height and
 * toolbar flags shape the view in onCreateView and the dialog's behavior in onStart. Implementing
 * Navigation lets the pre-authorization content replace what the container shows. The binding
 * lives only between onCreateView and onDestroyView.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.BottomSheetBinding
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher
import com.solrito.commentsoldkit.modules.waitlist.WaitlistFeedFragment

// The sheet of a waitlisted product: its pre-authorization or its removal, in the sheet's container.
// The product page gives it the content (prepareContentToShow); the waitlist tab opens it through nav_major
// (displayWaitlistAuthSheet), whose arguments say which content to make.
class WaitlistAuthBottomSheet : BottomSheetDialogFragment(), Navigation {

    /**
     * Held only in memory, so after the system recreates the sheet it comes back only if onCreate
     * can build it from the arguments.
     */
    private var content: Fragment? = null
    private var isMaxHeight = false
    private var isToolbarRequired = false

    private var binding: BottomSheetBinding? = null

    /**
     * Must be called before onCreate and onCreateView run, so the arguments are skipped and the
     * view uses these flags.
     */
    fun prepareContentToShow(fragment: Fragment, isMaxHeight: Boolean, isToolbarRequired: Boolean) {
        this.content = fragment
        this.isMaxHeight = isMaxHeight
        this.isToolbarRequired = isToolbarRequired
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Arguments are read only when no content was prepared, so prepared content takes
        // precedence.
        if (content == null && args != null) {
            prepareContentToShow(contentFromArguments(args), args.getBoolean("maxHeight"), args.getBoolean("toolbarRequired"))
        }
    }

    private fun contentFromArguments(args: Bundle): Fragment {
        // A missing waitlistId reads as 0.
        val waitlistID = args.getInt("waitlistId")
        return if (args.getBoolean("isAuth")) {
            WaitlistAuthFragment.newInstance(
                waitlistID,
                getString(R.string.preauthorize_payment),
                listener = object : WaitlistAuthFragment.CloseButtonListener {
                    override fun onClick() {
                        // Allowing state loss lets the close button work even after the activity
                        // has saved its state.
                        dismissAllowingStateLoss()
                    }
                },
                navigation = this
            )
        } else {
            // A missing title becomes empty text in the removal message.
            WaitlistAuthDeleteFragment.newInstance(waitlistID, args.getString("title").orEmpty(), object : WaitlistAuthDeleteFragment.DeleteListener {
                override fun onDeleted() {
                    // the waitlist tab shows the list without the product
                    if (args.getBoolean("isMain")) {
                        (parentFragmentManager.fragments.find { it is WaitlistFeedFragment } as? WaitlistFeedFragment)?.reloadData()
                    }
                    // The sheet closes after every removal, whether or not isMain asked for a
                    // reload.
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheetBinding = BottomSheetBinding.inflate(inflater, container, false)
        binding = sheetBinding
        sheetBinding.tray.visibility = View.GONE
        sheetBinding.sheetTitle.text = ""
        // The header shows only when a toolbar was asked for; the tray and title are always hidden
        // or blank here.
        sheetBinding.header.visibility = if (isToolbarRequired) View.VISIBLE else View.GONE
        sheetBinding.container.visibility = View.VISIBLE
        if (isMaxHeight) {
            // With isMaxHeight the sheet is at least the display's full pixel height, for example
            // 2400 on a screen 2400 pixels tall.
            sheetBinding.root.minimumHeight = resources.displayMetrics.heightPixels
        }
        return sheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without content the container stays empty.
        val fragment = content ?: return
        (fragment as? WaitlistAuthFragment)?.bottomSheetBinding = binding
        // Only the first creation adds the content. After recreation the fragment manager has
        // restored the child, and replacing it would discard its restored state. The content just
        // rebuilt from the arguments is used only as the source of a listener.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        } else {
            // a removal the system recreated is told again whom to tell
            (childFragmentManager.findFragmentById(R.id.container) as? WaitlistAuthDeleteFragment)?.listener =
                (fragment as? WaitlistAuthDeleteFragment)?.listener
        }
    }

    override fun onStart() {
        super.onStart()
        if (isMaxHeight) {
            (dialog as? BottomSheetDialog)?.behavior?.apply {
                // skipCollapsed sends a dragged-down sheet straight from expanded to hidden, with
                // no half-height stop.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the sheet keeps no reference to the destroyed view.
        binding = null
    }

    // What the content shows next (the pre-authorization's confirmation) takes its place in the sheet
    override fun changeFragment(fragment: Fragment, addToBackStack: Boolean) {
        // Each call makes a new dispatcher over the child fragment manager and this sheet's
        // container.
        NavigationDispatcher(childFragmentManager, R.id.container).changeFragment(fragment, addToBackStack)
    }
}
