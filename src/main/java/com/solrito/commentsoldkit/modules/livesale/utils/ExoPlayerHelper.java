/*
 * Plays one ExoPlayer, built in the constructor, in the main PlayerView and, when a control view
 * is given, hands the controls to that second view. Player callbacks go to the listener as they
 * arrive. A main-thread Handler reports the position about once a second, and the first report
 * after a seek is marked. Each control method does nothing once releasePlayer has cleared the
 * player. releasePlayer also ends the progress loop, which otherwise keeps posting itself.
 */
package com.solrito.commentsoldkit.modules.livesale.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime;

/**
 * Plays a stream or a clip with ExoPlayer in a PlayerView, with an optional second PlayerView that shows only the
 * controls (a replay's seek bar), and tells its listener the player's state, its errors and, once a second, where it is.
 */
public class ExoPlayerHelper {

    /** Java, so that listeners may take the messages and times as nullable or not. */
    public interface ExoPlayerHelperListener {
        /**
         * The text is PlaybackException.getMessage(), which can be null.
         */
        void onPlayerError(String errorMessage);

        /**
         * Receives one of Player's STATE_ constants as passed by onPlaybackStateChanged.
         */
        void onPlayerStateChanged(int playbackState);

        /**
         * Runs on the main thread about once a second. The flag is true when a seek happened since
         * the previous report.
         */
        void onPlayerProgress(PlayerTime playerTime);
    }

    private static final long PROGRESS_INTERVAL_MS = 1000L;

    private final ExoPlayerHelperListener listener;
    @Nullable
    private final PlayerView controlView;
    /**
     * Uses the main looper, so progressUpdater runs on the main thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private ExoPlayer player;
    /**
     * Set by a seek discontinuity and cleared after each report, so it marks one report only. For
     * example, a seek at 3.4 s makes the 4 s report true and the 5 s report false.
     */
    private boolean isSeekUsed = false;

    /**
     * Posts itself again only while the player exists. After release it returns without posting,
     * which ends the loop.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            listener.onPlayerProgress(new PlayerTime(player.getCurrentPosition(), isSeekUsed));
            isSeekUsed = false;
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public ExoPlayerHelper(Context context, PlayerView playerView, @Nullable PlayerView controlView,
                           ExoPlayerHelperListener listener) {
        this.listener = listener;
        this.controlView = controlView;
        ExoPlayer exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                ExoPlayerHelper.this.listener.onPlayerStateChanged(playbackState);
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                ExoPlayerHelper.this.listener.onPlayerError(error.getMessage());
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                                @NonNull Player.PositionInfo newPosition, int reason) {
                // Only seeks set the flag. Other discontinuities, such as automatic transitions,
                // leave it unchanged.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    isSeekUsed = true;
                }
            }
        });
        playerView.setPlayer(exoPlayer);
        if (controlView != null) {
            // the separate controller takes over from the view's own
            playerView.setUseController(false);
            controlView.setPlayer(exoPlayer);
        }
        player = exoPlayer;
        // The first report comes one interval after construction.
        progressHandler.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
    }

    public void setMediaURL(String url, boolean playWhenReady) {
        if (player == null) {
            return;
        }
        player.setMediaItem(MediaItem.fromUri(url));
        // prepare must follow setMediaItem before anything can play. With playWhenReady false, the
        // item loads and stays paused.
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void showController() {
        if (controlView != null) {
            controlView.showController();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.play();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void mutePlayer() {
        if (player != null) {
            player.setVolume(0f);
        }
    }

    public void unmutePlayer() {
        if (player != null) {
            player.setVolume(1f);
        }
    }

    public boolean isMuted() {
        // True only when the volume is exactly 0, as mutePlayer sets it. A released player counts
        // as not muted.
        return player != null && player.getVolume() == 0f;
    }

    public void releasePlayer() {
        // Pending reports are removed first. A second call does nothing more, because the player
        // is already null.
        progressHandler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
