/*
 * Turns a Retrofit call into exactly one callback outcome. A successful response with a non-null
 * body goes to onSuccess. An HTTP error, a null body or a transport failure goes to onError. Both
 * are posted through mainHandler.
 */
package com.solrito.commentsoldkit.api

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.solrito.commentsoldkit.entities.CSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

// Runs the API calls in the background and answers their callbacks on the main thread
@Singleton
class CSServiceManager @Inject constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> makeRequest(showLoading: Boolean, call: Call<out T>?, callback: CSCallback<T>) {
        // A null call returns at once, and the callback is never invoked.
        call ?: return
        // The cast lets a Call<out T> be enqueued with a Callback<T>.
        @Suppress("UNCHECKED_CAST")
        (call as Call<T>).enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A 2xx response with a null body also becomes a CSError. For example, a 204 No
                // Content reaches onError with code 204.
                val error = if (response.isSuccessful && body != null) null
                    else CSError(response.code(), (response.errorBody()?.string() ?: response.message()).let {
                        // the server's words when the error body is JSON with a message
                        runCatching { JsonParser.parseString(it).asJsonObject["message"].asString }.getOrDefault(it)
                    })
                mainHandler.post { if (error == null) callback.onSuccess(body) else callback.onError(error) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                mainHandler.post { callback.onError(t) }
            }
        })
    }
}
