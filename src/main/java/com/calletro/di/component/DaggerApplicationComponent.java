/*
 * Builds the object graph from one ApplicationModule. Every accessor and inject call reads a
 * DoubleCheck provider, so all callers share one OkHttpWrapper, one GeneralOkHttpWrapper and one
 * LocalizationAPI per component. The LocalizationAPI is built on the cached primary client rather
 * than on a client of its own.
 */
package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.di.module.ApplicationModule;
import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;
import com.calletro.zapp.loader.LocalizationAPI;

import app.localization.LocalizationLoader;
import app.localization.LocalizationLoaderFactory;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates; each provider runs once, on first use.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  public Provider<OkHttpWrapper> calletro2ClientProvider;

  public Provider<GeneralOkHttpWrapper> generalHttpClientProvider;

  public Provider<LocalizationAPI> localizationAPIProvider;

  public ApplicationModule applicationModule;

  public DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public final void initialize(final Builder builder) {
    final ApplicationModule module = builder.applicationModule;
    this.applicationModule = module;
    // The cast gives the method reference the Provider type that DoubleCheck.provider takes.
    this.calletro2ClientProvider =
        DoubleCheck.provider((Provider<OkHttpWrapper>) module::provideCalletro2Client);
    this.generalHttpClientProvider =
        DoubleCheck.provider((Provider<GeneralOkHttpWrapper>) module::provideGeneralHttpClient);
    // Reads the client provider only when first asked, so the LocalizationAPI and
    // getCalletro2Client use the same client instance.
    this.localizationAPIProvider = DoubleCheck.provider(
        (Provider<LocalizationAPI>) () -> module.provideLocalizationAPI(calletro2ClientProvider.get()));
  }

  @Override
  public void inject(LocalizationLoader localizationLoader) {
    // Passes the single cached LocalizationAPI to the loader through
    // LocalizationLoaderFactory.injectLocalizationAPI, so every injected loader gets the same
    // instance.
    LocalizationLoaderFactory.injectLocalizationAPI(localizationLoader, localizationAPIProvider.get());
  }

  @Override
  public OkHttpWrapper getCalletro2Client() {
    return calletro2ClientProvider.get();
  }

  @Override
  public GeneralOkHttpWrapper getGeneralHttpClient() {
    return generalHttpClientProvider.get();
  }

  @Override
  public Application application() {
    // Not cached here, but the module returns the same Application every time, and context() gives
    // that Application too.
    return applicationModule.provideApplication();
  }

  @Override
  public Context context() {
    return applicationModule.provideContext();
  }

  public static final class Builder {
    public ApplicationModule applicationModule;

    public Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = applicationModule;
      return this;
    }

    public ApplicationComponent build() {
      // Fails here, rather than with a null module later in initialize.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  }
}
