/*
 * Binds the overlay's views to the activity's LiveSaleViewModel. Buttons forward to view-model
 * calls, and observers redraw the last comments, float hearts for new reactions, show the bag
 * count and, once an image arrives, reveal the current product. The product views belong to the
 * activity's own binding. The host must be a LiveSaleActivity, both for the view model and for
 * bindPhoto and the sign-in sheet.
 */
package com.solrito.commentsoldkit.modules.livesale.views.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentControlBinding
import com.solrito.commentsoldkit.databinding.ItemLiveCommentBinding
import com.solrito.commentsoldkit.modules.livesale.models.CommentEvent
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModel
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleViewModelProvider
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.utils.show

/**
 * The controls over the live video: the chat with its comment field, the reactions, the shop and bag buttons,
 * and the current product's picture once its overlay is in.
 */
class ControlFragment : Fragment() {

    private var binding: FragmentControlBinding? = null
    private lateinit var viewModel: LiveSaleViewModel
    /**
     * The reaction count already drawn, so that only the increase is animated.
     */
    private var shownReactions = 0

    companion object {
        /**
         * Caps the rows shown, since each update rebuilds them all.
         */
        private const val SHOWN_COMMENTS = 20
        /**
         * Caps the hearts started by one count update.
         */
        private const val MAX_HEARTS_AT_ONCE = 10

        fun newInstance(): ControlFragment = ControlFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentControlBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Throws ClassCastException unless the host is a LiveSaleActivity.
        val activity = requireActivity() as LiveSaleActivity
        viewModel = (activity as LiveSaleViewModelProvider).provideLiveSaleViewModel()

        // a replay's chat is recorded: it can't be joined
        binding.commentBar.isVisible = !viewModel.isReplay
        // Taps on the overlay itself, not on its buttons, open the player's controls.
        binding.root.setOnClickListener { viewModel.openPlayerController() }
        binding.sendButton.setOnClickListener {
            val message = binding.commentEditText.text.toString()
            // A blank message is neither sent nor cleared from the field.
            if (message.isNotBlank()) {
                viewModel.sendMessage(message)
                binding.commentEditText.text.clear()
            }
        }
        binding.reactionButton.setOnClickListener { viewModel.sendReaction() }
        binding.shopButton.setOnClickListener { viewModel.openShopTray() }
        binding.cartButton.setOnClickListener { viewModel.openCheckout() }

        viewModel.comments.observe(viewLifecycleOwner) { comments -> showComments(activity, comments) }

        // Seeded with the current count, so a recreated view does not replay old reactions: the
        // observer's first delivery then adds nothing.
        shownReactions = viewModel.reactionsCount.value ?: 0
        // For example, 5 shown and a count of 8 gives 3 hearts. A count of 40 gives only 10. A
        // drop to 2 gives none and lowers the baseline to 2.
        viewModel.reactionsCount.observe(viewLifecycleOwner) { count ->
            repeat((count - shownReactions).coerceIn(0, MAX_HEARTS_AT_ONCE)) { showHeart() }
            shownReactions = count
        }

        // A replay hides the button whatever the enabled flag says.
        viewModel.reactionsEnabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            binding.reactionButton.isVisible = isEnabled && !viewModel.isReplay
        }

        viewModel.cartCount.observe(viewLifecycleOwner) { count ->
            binding.cartButton.text = getString(R.string.live_bag_count, count)
        }

        // Shows views in the activity's layout. They stay shown after later images arrive.
        viewModel.currentImage.observe(viewLifecycleOwner) { image ->
            activity.binding.currentProduct.show()
            activity.binding.currentProductDescription.show()
            activity.bindPhoto(activity.binding.currentProduct, image)
        }

        viewModel.showSignInEvent.observe(viewLifecycleOwner) {
            // The event is consumed once, so a recreated view does not reopen the sign-in sheet.
            if (it?.contentIfNotHandled != null) {
                activity.dismissBottomSheetAndShowSignInSheet()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showComments(activity: LiveSaleActivity, comments: List<CommentEvent>) {
        val binding = binding ?: return
        // All rows are rebuilt from scratch from the last 20 comments.
        binding.commentsContainer.removeAllViews()
        comments.takeLast(SHOWN_COMMENTS).forEach { comment ->
            val row = ItemLiveCommentBinding.inflate(layoutInflater, binding.commentsContainer, true)
            when {
                // The placeholder row shows the loading text without an avatar.
                comment.isPlaceholder -> {
                    row.commentAvatar.visibility = View.GONE
                    row.commentText.text = getString(R.string.live_loading_comments)
                }
                // A comment without a username keeps an empty row.
                comment.username.isEmpty() -> {
                    row.commentAvatar.visibility = View.GONE
                    row.commentText.text = ""
                }
                else -> {
                    activity.bindPhoto(row.commentAvatar, comment.userImageURL)
                    // The bold span is set before the append, so it covers only the username.
                    row.commentText.text = SpannableStringBuilder(comment.username).apply {
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        append(" ").append(comment.comment)
                    }
                }
            }
        }
        // Posted so the scroll runs after the new rows are laid out. It reads binding again
        // because the view may be gone by then.
        binding.commentsScroll.post { this.binding?.commentsScroll?.fullScroll(View.FOCUS_DOWN) }
    }

    // A heart rises from the bottom of the reactions column and fades out
    private fun showHeart() {
        val container = binding?.reactionsContainer ?: return
        val heart = TextView(container.context).apply {
            text = getString(R.string.live_heart)
            setTextColor(Color.RED)
            textSize = 24f
        }
        // Bottom gravity makes each heart start at the foot of the container.
        container.addView(heart, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM
        ))
        // Rises by the container's full height over 1.5 s while fading. The heart is removed at
        // the end so finished hearts don't pile up.
        heart.animate()
            .translationY(-container.height.toFloat())
            .alpha(0f)
            .setDuration(1500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    container.removeView(heart)
                }
            })
            .start()
    }
}
