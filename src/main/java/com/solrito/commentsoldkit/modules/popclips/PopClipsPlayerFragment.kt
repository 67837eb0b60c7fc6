/*
 * Plays one clip's video in a page of the PopClips pager and keeps it in step with a
 * PopClipsViewModel that every page and the activity share. onCreateView builds the binding.
 * onViewCreated then makes an ExoPlayerHelper on the video view and collects the view model's
 * state while the view is started. The mute setting applies to every page, but the product list
 * applies only to the page whose position is the selected one. onResume and onPause start and stop
 * playback and mark the watch time sent to the view model, and onDestroyView releases the player
 * and drops the binding. Product taps open one sheet, held in the companion object.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.Player
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.FragmentPopClipsPlayerBinding
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.modules.livesale.utils.ExoPlayerHelper
import com.solrito.commentsoldkit.modules.livesale.utils.NavigationDispatcher
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import kotlinx.coroutines.launch

// One clip of the PopClips pager: the video, with the screen's sound setting, and the row of its products; a product
// opens in a sheet where it can be bought
class PopClipsPlayerFragment : Fragment(), ExoPlayerHelper.ExoPlayerHelperListener {

    companion object {
        private const val CLIP = "clip"
        private const val POSITION = "position"
        private const val SHEET_TAG = "POP_CLIPS_PRODUCT_SHEET"
        /**
         * Static, so there is one sheet for all pages: each openProduct overwrites it, and
         * dismissBottomSheet closes whichever one was opened last.
         */
        private var bottomSheet: PopClipsBottomSheetFragment? = null

        /**
         * The clip must be Parcelable, since the clip getter reads it back with getParcelable. The
         * position is later compared with the view model's currentSelectedPosition.
         */
        fun newInstance(clip: PCMedia, position: Int) =
            PopClipsPlayerFragment().apply { arguments = bundleOf(CLIP to clip, POSITION to position) }

        @JvmStatic
        fun dismissBottomSheet() {
            // The AllowingStateLoss variant still closes the sheet after the activity has saved
            // its state, where a plain dismiss would throw.
            bottomSheet?.dismissAllowingStateLoss()
            bottomSheet = null
        }
    }

    /**
     * Scoped to the activity, so all pages get the same instance and a sound toggle on one page
     * reaches every page.
     */
    private val viewModel: PopClipsViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView. The player callbacks read it with ?. so
     * they do nothing once the view is gone.
     */
    private var binding: FragmentPopClipsPlayerBinding? = null
    private var exoPlayerHelper: ExoPlayerHelper? = null
    /**
     * Set by each onResume; onPause pairs it with the current time.
     */
    private var startTime = 0L

    /**
     * Read from the arguments on every access. The !! throws if the fragment was not created
     * through newInstance.
     */
    @Suppress("DEPRECATION")
    private val clip: PCMedia
        get() = requireArguments().getParcelable(CLIP)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPopClipsPlayerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val position = requireArguments().getInt(POSITION)
        val adapter = ShopProductsAdapter { openProduct(it.productID) }
        binding.rvShoppableProducts.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvShoppableProducts.adapter = adapter
        binding.ivSpikeVideoAudio.setOnClickListener { viewModel.toggleAudio() }
        binding.tvSwipeUp.setText(R.string.popclips_swipe_up)
        exoPlayerHelper = ExoPlayerHelper(requireActivity(), binding.videoView, null, this)
        // A clip without a video URL gets no media, but the helper still exists and the lifecycle
        // calls on it go ahead.
        clip.videoUrl?.let { exoPlayerHelper?.setMediaURL(it, false) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    val muted = state.isAudioMuted != false
                    if (muted) exoPlayerHelper?.mutePlayer() else exoPlayerHelper?.unmutePlayer()
                    // The icon's selected state means the sound is on.
                    binding.ivSpikeVideoAudio.isSelected = !muted
                    // Every page collects the same state, but only the page at the selected
                    // position takes the product list. With pages 2 and 3 alive and 3 selected,
                    // page 2 keeps its last list.
                    if (state.currentSelectedPosition == position) {
                        adapter.submitList(state.productFeedData.orEmpty())
                        // With no visibility in the state, the row is hidden.
                        binding.rvShoppableProducts.visibility = state.productsRecyclerViewVisibility ?: View.GONE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        exoPlayerHelper?.resumePlayer()
        startTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        exoPlayerHelper?.pausePlayer()
        // The watch span runs from the last resume to now. For example, resumed at 10000 ms and
        // paused at 25000 ms sends those two times.
        viewModel.clipWatched(clip, startTime, System.currentTimeMillis())
    }

    override fun onDestroyView() {
        // The player is released before the binding it renders into is cleared.
        exoPlayerHelper?.releasePlayer()
        exoPlayerHelper = null
        binding = null
        super.onDestroyView()
    }

    // The product in the sheet, on the sheet's own navigation (bought, waitlist, checkout)
    private fun openProduct(productID: Int) {
        // The activity's manager, not the child one, so the sheet covers the whole activity.
        val fragmentManager = activity?.supportFragmentManager ?: return
        val sheet = PopClipsBottomSheetFragment()
        bottomSheet = sheet
        sheet.show(fragmentManager, SHEET_TAG)
        // This runs the show now, so the sheet's view is created before its binding is read below.
        // If the binding is still null, nothing is put in the sheet.
        fragmentManager.executePendingTransactions()
        val sheetBinding = sheet.binding ?: return
        // The product fragment gets this dispatcher and the sheet's binding, so its next screens
        // open inside the sheet's container.
        val navigation = NavigationDispatcher(sheet.childFragmentManager, R.id.container)
        navigation.changeFragment(
            PopClipsLiveProductFragment.newInstance(productID, clip.metaIdentifier, navigation, sheetBinding),
            false
        )
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        // The spinner shows only while buffering; every other state hides it.
        binding?.pbLoading?.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
    }

    /**
     * An error only hides the spinner; the message is not shown.
     */
    override fun onPlayerError(errorString: String) {
        binding?.pbLoading?.visibility = View.GONE
    }

    override fun onPlayerProgress(playerTime: PlayerTime) {}
}
