package com.solrito.commentsoldkit.api

import com.solrito.commentsoldkit.entities.CSAppConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

// The shop's REST API
interface CSService {

    @GET("app/config")
    fun getAppConfig(): Call<CSAppConfig>

    @POST
    fun sendDataLakeEvent(@Url url: String, @Body body: HashMap<String, Any>): Call<Unit>
}
