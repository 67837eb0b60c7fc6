/*
 * Shows a confirmation with an image, a title, an optional subtitle and one button, all held in
 * plain fields that newInstance sets directly. Across recreation the fields travel through
 * onSaveInstanceState and onCreate. The next fragment is saved only as its class name and
 * arguments and is rebuilt through the fragment factory. The navigation and the sheet binding are
 * not saved, so a recreated instance builds navigation on its own container id and finds the sheet
 * header through its parent fragment's view.
 */
package com.solrito.commentsoldkit.modules.livesale.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.BottomSheetBinding
import com.solrito.commentsoldkit.databinding.FragmentBoughtProductBinding
import com.solrito.commentsoldkit.modules.livesale.utils.Navigation
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher

/**
 * Says in a sheet that a product went to the bag (or the waitlist). Its button goes on to the next fragment (the
 * checkout) or, without one, back to the shopping.
 */
class BoughtProductFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentBoughtProductBinding? = null
    private var imageUrl: String? = null
    private var title: String = ""
    private var subtitle: String = ""
    private var buttonTitle: String = ""
    private var nextFragment: Fragment? = null
    private var navigation: Navigation? = null
    private var isFromLiveSale = false
    private var bottomSheetBinding: BottomSheetBinding? = null

    companion object {
        // "<product> <message>", and the picked color and size as a second line when there are any
        fun makeContent(productName: String?, message: String, color: String, size: String): Pair<String, String?> {
            // For example, "Tee" and "added" give "Tee added"; a null or blank name gives just
            // "added".
            val title = listOfNotNull(productName?.takeIf { it.isNotBlank() }, message).joinToString(" ")
            // For example, "Red" and "M" give "Red / M", "Red" and "" give "Red", and two blanks
            // give a null subtitle.
            val variant = listOf(color, size).filter { it.isNotBlank() }.joinToString(" / ")
            return Pair(title, variant.ifEmpty { null })
        }

        fun newInstance(
            imageUrl: String?,
            title: String,
            subtitle: String,
            buttonTitle: String,
            nextFragment: Fragment?,
            navigation: Navigation? = null,
            isFromLiveSale: Boolean = false,
            bottomSheetBinding: BottomSheetBinding? = null
        ): Fragment = BoughtProductFragment().apply {
            this.imageUrl = imageUrl
            this.title = title
            this.subtitle = subtitle
            this.buttonTitle = buttonTitle
            this.nextFragment = nextFragment
            this.navigation = navigation
            this.isFromLiveSale = isFromLiveSale
            this.bottomSheetBinding = bottomSheetBinding
        }
    }

    // Recreated by the system (no newInstance): its content and next fragment come back from its saved state, and it
    // goes on in the sheet it is in
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so the values from newInstance stay in place.
        savedInstanceState?.run {
            imageUrl = getString("imageUrl")
            title = getString("title", "")
            subtitle = getString("subtitle", "")
            buttonTitle = getString("buttonTitle", "")
            // The next fragment comes back without its own saved state; only its arguments are
            // restored, on the next line.
            nextFragment = getString("nextFragment")?.let { parentFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, it) }
            nextFragment?.arguments = getBundle("nextArguments")
            navigation = NavigationDispatcher(parentFragmentManager, id)
            isFromLiveSale = getBoolean("isFromLiveSale")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(bundleOf("imageUrl" to imageUrl, "title" to title, "subtitle" to subtitle, "buttonTitle" to buttonTitle,
            "nextFragment" to nextFragment?.javaClass?.name, "nextArguments" to nextFragment?.arguments, "isFromLiveSale" to isFromLiveSale))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentBoughtProductBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the binding is missing, so the views are never touched without one.
        val binding = binding ?: return
        binding.boughtTitle.text = title
        binding.boughtSubtitle.text = subtitle
        // An empty subtitle hides its view rather than leaving a blank line.
        binding.boughtSubtitle.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        binding.boughtNextButton.text = buttonTitle
        Glide.with(view)
            .load(imageUrl)
            .placeholder(R.drawable.image_placeholder)
            .into(binding.boughtProductImage)
        binding.boughtNextButton.setOnClickListener {
            val next = nextFragment
            if (next == null) {
                // With no next fragment, the button only pops the back stack.
                parentFragmentManager.popBackStack()
            } else {
                // the checkout brings its own toolbar
                if (isFromLiveSale) {
                    (bottomSheetBinding ?: parentFragment?.view?.let(BottomSheetBinding::bind))?.header?.visibility = View.GONE
                }
                // Added to the back stack, so back returns to this confirmation. With a null
                // navigation, the tap does nothing apart from hiding the header.
                navigation?.changeFragment(next, true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not kept alive while the fragment lives
        // on.
        binding = null
    }
}
