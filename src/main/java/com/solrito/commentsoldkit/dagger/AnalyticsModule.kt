/*
 * Tells Hilt how to build the app-wide analytics objects: one Freshpaint client made from the
 * Application, and the two event services built on it and on the API layer. Each is scoped to the
 * singleton component, so it is created once and shared by every injection point.
 */
package com.solrito.commentsoldkit.dagger

import android.app.Application
import android.content.Context
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.freshpaint.android.Freshpaint
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AnalyticsModule {

    @Provides
    @Singleton
    fun provideFreshpaint(application: Application): Freshpaint = Freshpaint(application)

    /**
     * DataLakeService receives the same CSServiceManager, CSService and DataStorage singletons
     * that the rest of the app injects.
     */
    @Provides
    @Singleton
    fun provideDataLakeService(
        context: Context,
        settingsManager: CSSettingsManager,
        serviceManager: CSServiceManager,
        service: CSService,
        dataStorage: DataStorage
    ): DataLakeService = DataLakeService(context, settingsManager, serviceManager, service, dataStorage)

    @Provides
    @Singleton
    fun provideFreshpaintService(
        application: Application,
        freshpaint: Freshpaint,
        dataStorage: DataStorage,
        context: Context
    ): FreshpaintEventService = FreshpaintEventService(freshpaint, dataStorage, context)
}
