/*
 * Wires the network stack for Hilt. The preferences-backed DataStorage feeds the
 * AuthenticationInterceptor, which goes into one OkHttpClient. Retrofit uses that client, a shared
 * Gson converter and a base URL read from the saved config, and CSService is created from that
 * Retrofit. Because Retrofit is a singleton, its base URL is fixed when it is first injected.
 * Later server changes are applied by the interceptor rewriting each request URL.
 */
package com.solrito.commentsoldkit.dagger

import android.content.Context
import com.google.gson.Gson
import com.solrito.commentsoldkit.api.AuthenticationInterceptor
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.serverUrl
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.services.data.DataStorageImpl
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideDataStorage(@ApplicationContext context: Context): DataStorage =
        DataStorageImpl(context.getSharedPreferences("commentsoldkit", Context.MODE_PRIVATE), Dispatchers.IO)

    /**
     * This binding is unscoped and returns the application context, so classes asking for a plain
     * Context never receive an Activity.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    @Provides
    fun provideAuthenticationInterceptor(
        context: Context,
        dataStorage: DataStorage,
        settingsManager: CSSettingsManager
    ): AuthenticationInterceptor = AuthenticationInterceptor(context, dataStorage, settingsManager)

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideOkHttpClient(authenticationInterceptor: AuthenticationInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authenticationInterceptor).build()

    @Provides
    @Singleton
    fun provideRetrofit(context: Context, dataStorage: DataStorage, client: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .baseUrl(serverUrl(context, dataStorage.getConfigData()))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    @Provides
    @Singleton
    fun provideCSService(retrofit: Retrofit): CSService = retrofit.create(CSService::class.java)
}
