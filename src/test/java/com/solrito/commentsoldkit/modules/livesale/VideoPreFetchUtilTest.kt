/*
 * Checks that VideoPreFetchUtil downloads a clip from the shop server into a given SimpleCache. A
 * 4096-byte clip is registered, its URL is prefetched, and the test waits until the cache holds
 * every byte of it.
 */
package com.solrito.commentsoldkit.modules.livesale

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.utils.VideoPreFetchUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shopserver.live

@RunWith(RobolectricTestRunner::class)
class VideoPreFetchUtilTest {
    @get:Rule
    val shop = ShopServerRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun clipsAreWrittenIntoTheMediaCache() {
        val context = RuntimeEnvironment.getApplication()
        // The bytes run 0, 1, …, 127, then wrap to -128, -127 and onward, because `toByte()` keeps
        // the low eight bits.
        val clip = ByteArray(4096) { it.toByte() }
        shop.server.live.clips["clip-1.mp4"] = clip
        val url = shop.server.live.clipUrl("clip-1.mp4")
        // The cache sits in a new folder for each test, and NoOpCacheEvictor never evicts, so the
        // whole clip can stay cached.
        val cache = SimpleCache(folder.newFolder("media"), NoOpCacheEvictor(), StandaloneDatabaseProvider(context))

        VideoPreFetchUtil(context, cache).preCacheVideo(arrayListOf(url))

        shop.await { cache.getCachedBytes(url, 0, clip.size.toLong()) == clip.size.toLong() }
        assertEquals(clip.size.toLong(), cache.getCachedBytes(url, 0, clip.size.toLong()))
        // Releasing the cache frees its folder for any later SimpleCache.
        cache.release()
    }
}
