/*
 * Downloads a queue of video URLs into a SimpleCache one at a time on a background IO scope.
 * preCacheVideo takes the head of the list, removes it and starts a coroutine that writes it to
 * the cache through CacheWriter, then calls itself on the rest of the list. Blank URLs are skipped
 * without starting a coroutine. An empty or null list cancels the scope, after which this instance
 * starts no further downloads.
 */
package com.solrito.commentsoldkit.modules.livesale.utils

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.SimpleCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VideoPreFetchUtil(val context:Context,simpleCache: SimpleCache) {

    private var httpDataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
    /**
     * One parent Job lets cancel() stop every download. IO suits the blocking cache() call.
     */
    private val mCoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Reads check the cache first; misses are fetched over HTTP and written to it.
     */
    private var cacheDataSource: CacheDataSource = CacheDataSource.Factory()
        .setCache(simpleCache)
        .setUpstreamDataSourceFactory(httpDataSourceFactory)
        .createDataSource()
    private var defaultDataSourceFactory: DefaultDataSource.Factory =
        DefaultDataSource.Factory(context, httpDataSourceFactory)


    fun preCacheVideo(videosList: ArrayList<String>?){
        val videoUrl = if (!videosList.isNullOrEmpty()){
            var url = videosList[0]
            // Mutates the caller's list; the same list is passed on, so each call consumes one
            // entry.
            videosList.removeAt(0)
            url
        }else{
            //all videos are pre-cached
            mCoroutineScope.cancel()
            null
        }
        videoUrl?.let {url->
            if (url.isNotBlank()){
                val dataSpec = DataSpec(Uri.parse(url))

                mCoroutineScope.launch {

                    cacheVideo(dataSpec)
                    // The next URL starts only after this write returns, so downloads run one
                    // after another.
                    preCacheVideo(videosList)
                }

            } else {
                preCacheVideo(videosList)
            }
        }


    }

    private fun cacheVideo(dataSpec: DataSpec) {
        runCatching {
            CacheWriter(
                cacheDataSource,
                dataSpec,
                null,
                null
            ).cache()
        }.onFailure {
            // A failed URL is only logged; the queue still continues.
            it.printStackTrace()
        }

    }
}
