package com.solrito.commentsoldkit.dagger;

import android.content.Context;

import com.solrito.commentsoldkit.api.AuthenticationInterceptor;
import com.solrito.commentsoldkit.services.data.DataStorage;
import com.solrito.commentsoldkit.utils.CSSettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthenticationInterceptorFactory implements Factory<AuthenticationInterceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<DataStorage> dataStorageProvider;

  private final Provider<CSSettingsManager> settingsManagerProvider;

  public NetworkModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider,
      Provider<DataStorage> dataStorageProvider,
      Provider<CSSettingsManager> settingsManagerProvider) {
    this.contextProvider = contextProvider;
    this.dataStorageProvider = dataStorageProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return provideAuthenticationInterceptor(contextProvider.get(), dataStorageProvider.get(), settingsManagerProvider.get());
  }

  public static NetworkModule_ProvideAuthenticationInterceptorFactory create(
      Provider<Context> contextProvider, Provider<DataStorage> dataStorageProvider,
      Provider<CSSettingsManager> settingsManagerProvider) {
    return new NetworkModule_ProvideAuthenticationInterceptorFactory(contextProvider, dataStorageProvider, settingsManagerProvider);
  }

  public static AuthenticationInterceptor provideAuthenticationInterceptor(Context context,
      DataStorage dataStorage, CSSettingsManager settingsManager) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthenticationInterceptor(context, dataStorage, settingsManager));
  }
}
