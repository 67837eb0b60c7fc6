package com.solrito.commentsoldkit.dagger;

import android.content.Context;

import com.solrito.commentsoldkit.api.CSService;
import com.solrito.commentsoldkit.api.CSServiceManager;
import com.solrito.commentsoldkit.modules.events.DataLakeService;
import com.solrito.commentsoldkit.services.data.DataStorage;
import com.solrito.commentsoldkit.utils.CSSettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideDataLakeServiceFactory implements Factory<DataLakeService> {
  private final Provider<Context> contextProvider;

  private final Provider<CSSettingsManager> settingsManagerProvider;

  private final Provider<CSServiceManager> serviceManagerProvider;

  private final Provider<CSService> serviceProvider;

  private final Provider<DataStorage> dataStorageProvider;

  public AnalyticsModule_ProvideDataLakeServiceFactory(Provider<Context> contextProvider,
      Provider<CSSettingsManager> settingsManagerProvider,
      Provider<CSServiceManager> serviceManagerProvider, Provider<CSService> serviceProvider,
      Provider<DataStorage> dataStorageProvider) {
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.serviceManagerProvider = serviceManagerProvider;
    this.serviceProvider = serviceProvider;
    this.dataStorageProvider = dataStorageProvider;
  }

  @Override
  public DataLakeService get() {
    return provideDataLakeService(contextProvider.get(), settingsManagerProvider.get(), serviceManagerProvider.get(), serviceProvider.get(), dataStorageProvider.get());
  }

  public static AnalyticsModule_ProvideDataLakeServiceFactory create(
      Provider<Context> contextProvider, Provider<CSSettingsManager> settingsManagerProvider,
      Provider<CSServiceManager> serviceManagerProvider, Provider<CSService> serviceProvider,
      Provider<DataStorage> dataStorageProvider) {
    return new AnalyticsModule_ProvideDataLakeServiceFactory(contextProvider, settingsManagerProvider, serviceManagerProvider, serviceProvider, dataStorageProvider);
  }

  public static DataLakeService provideDataLakeService(Context context,
      CSSettingsManager settingsManager, CSServiceManager serviceManager, CSService service,
      DataStorage dataStorage) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideDataLakeService(context, settingsManager, serviceManager, service, dataStorage));
  }
}
