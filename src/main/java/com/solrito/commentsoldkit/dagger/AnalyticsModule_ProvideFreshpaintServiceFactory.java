package com.solrito.commentsoldkit.dagger;

import android.app.Application;
import android.content.Context;

import com.solrito.commentsoldkit.modules.events.FreshpaintEventService;
import com.solrito.commentsoldkit.services.data.DataStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.freshpaint.android.Freshpaint;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideFreshpaintServiceFactory implements Factory<FreshpaintEventService> {
  private final Provider<Application> applicationProvider;

  private final Provider<Freshpaint> freshpaintProvider;

  private final Provider<DataStorage> dataStorageProvider;

  private final Provider<Context> contextProvider;

  public AnalyticsModule_ProvideFreshpaintServiceFactory(Provider<Application> applicationProvider,
      Provider<Freshpaint> freshpaintProvider, Provider<DataStorage> dataStorageProvider,
      Provider<Context> contextProvider) {
    this.applicationProvider = applicationProvider;
    this.freshpaintProvider = freshpaintProvider;
    this.dataStorageProvider = dataStorageProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FreshpaintEventService get() {
    return provideFreshpaintService(applicationProvider.get(), freshpaintProvider.get(), dataStorageProvider.get(), contextProvider.get());
  }

  public static AnalyticsModule_ProvideFreshpaintServiceFactory create(
      Provider<Application> applicationProvider, Provider<Freshpaint> freshpaintProvider,
      Provider<DataStorage> dataStorageProvider, Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvideFreshpaintServiceFactory(applicationProvider, freshpaintProvider, dataStorageProvider, contextProvider);
  }

  public static FreshpaintEventService provideFreshpaintService(Application application,
      Freshpaint freshpaint, DataStorage dataStorage, Context context) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideFreshpaintService(application, freshpaint, dataStorage, context));
  }
}
