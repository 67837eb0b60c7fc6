// Stand-in for androidx.media3:media3-exoplayer-hls's HlsMediaSource.Factory (not served), which the player's
// DefaultMediaSourceFactory loads by name for .m3u8 streams. Video decoding is a host we don't have: an HLS
// source fails to prepare, so the player reports it through Player.Listener.onPlayerError.
package androidx.media3.exoplayer.hls

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import java.io.IOException

class HlsMediaSource private constructor(private val mediaItem: MediaItem) : BaseMediaSource() {
    override fun getMediaItem() = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {}

    override fun maybeThrowSourceInfoRefreshError() = throw IOException("HLS playback is not available here")

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod =
        throw UnsupportedOperationException()

    override fun releasePeriod(mediaPeriod: MediaPeriod) {}

    override fun releaseSourceInternal() {}

    class Factory(dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider) = this

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy) = this

        override fun getSupportedTypes() = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource = HlsMediaSource(mediaItem)
    }
}
