/*
 * Wraps one ExoPlayerHelper and keeps it driven by the shared product view model. Mute changes and
 * the PAUSED and PREPARING video states become player calls. The player's ready, ended and error
 * events are reported back to the view model. The helper is built in onViewCreated and released in
 * onDestroyView, so the player lives only as long as the view.
 */
package com.solrito.commentsoldkit.modules.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.modules.livesale.utils.ExoPlayerHelper
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime

// The product's fit or shop-the-look video in the product page's banner; the page's view model plays, stops and mutes it
class VideoFragment : Fragment(), ExoPlayerHelper.ExoPlayerHelperListener {

    companion object {
        private const val MEDIA_URL = "media_url"
        private const val IS_HLS = "is_hls"

        /**
         * With a null media URL the fragment still builds a player but never gives it anything to
         * load.
         */
        fun newInstance(mediaURL: String?, isHls: Boolean): VideoFragment =
            VideoFragment().apply { arguments = bundleOf(MEDIA_URL to mediaURL, IS_HLS to isHls) }
    }

    private var playerView: PlayerView? = null
    private var exoPlayerHelper: ExoPlayerHelper? = null

    private val viewModel: ProductViewModel
        get() = (requireActivity() as ProductViewModelProvider).provideProductViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video, container, false)
        playerView = view.findViewById(R.id.video_player_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // playerView is set in onCreateView, which runs before this, so the non-null assertion
        // holds here.
        exoPlayerHelper = ExoPlayerHelper(requireActivity(), playerView!!, null, this)
        requireArguments().getString(MEDIA_URL)?.let {
            exoPlayerHelper?.setMediaURL(it, true)
        }
        // LiveData hands its latest value to a new observer, so a recreated view picks up the
        // current mute and video state at once.
        viewModel.isVideoMuted.observe(viewLifecycleOwner) { isMuted ->
            if (isMuted) exoPlayerHelper?.mutePlayer() else exoPlayerHelper?.unmutePlayer()
        }
        viewModel.videoState.observe(viewLifecycleOwner) { videoState ->
            when (videoState) {
                ProductViewModel.FitVideoState.PAUSED -> exoPlayerHelper?.pausePlayer()
                // PREPARING starts playback, but the view model counts the video as playing only
                // once the player reports STATE_READY below; other states leave the player alone.
                ProductViewModel.FitVideoState.PREPARING -> exoPlayerHelper?.resumePlayer()
                else -> {}
            }
        }
    }

    override fun onPause() {
        super.onPause()
        exoPlayerHelper?.pausePlayer()
    }

    /**
     * Release happens before super, and both references are dropped so the old view and player are
     * not held after the view is gone.
     */
    override fun onDestroyView() {
        exoPlayerHelper?.releasePlayer()
        exoPlayerHelper = null
        playerView = null
        super.onDestroyView()
    }

    fun hidePlayerView() {
        exoPlayerHelper?.pausePlayer()
        playerView?.visibility = View.GONE
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        when (playbackState) {
            // The PREPARING check makes only the first ready event after a start report
            // videoStartedPlaying; later ready events, such as after buffering, do not.
            Player.STATE_READY -> if (viewModel.videoState.value == ProductViewModel.FitVideoState.PREPARING) viewModel.videoStartedPlaying()
            Player.STATE_ENDED -> viewModel.stopVideo()
        }
    }

    /**
     * An error is handled like the end of the video, so the view model sees the video stop either
     * way.
     */
    override fun onPlayerError(errorString: String) {
        viewModel.stopVideo()
    }

    override fun onPlayerProgress(playerTime: PlayerTime) {}
}
