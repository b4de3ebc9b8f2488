/*
 * Implements AnalyticsStorageComponent by building one lazily created AnalyticsStorage and pushing
 * it into the storage fields of AnalyticsAgentUtil and BaseAnalyticsAgent instances. The inject
 * methods delegate to the static injector helpers, so every injected object receives the same
 * provider result. Builder supplies the module, creating a default AnalyticsStorageModule when
 * none is set.
 */
package com.calletro.di.component;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsAgentUtil_MembersInjector;
import com.calletro.analytics.BaseAnalyticsAgent;
import com.calletro.analytics.BaseAnalyticsAgent_MembersInjector;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import sdk.main.analytics.storage.AnalyticsStorageModule;
import sdk.main.analytics.storage.StorageFactory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAnalyticsStorageComponent implements AnalyticsStorageComponent {
  public Provider<AnalyticsStorage> storageProvider;

  public DaggerAnalyticsStorageComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AnalyticsStorageComponent create() {
    return new Builder().build();
  }

  public final void initialize(final Builder builder) {
    // DoubleCheck memoizes the factory: the first get() creates the storage and every later get()
    // returns that same instance, so all agents share one storage.
    this.storageProvider =
        DoubleCheck.provider(StorageFactory.create(builder.analyticsStorageModule));
  }

  @Override
  public void inject(AnalyticsAgentUtil analyticsAgentUtil) {
    injectAnalyticsAgentUtil(analyticsAgentUtil);
  }

  @Override
  public void inject(BaseAnalyticsAgent baseAnalyticsAgent) {
    injectBaseAnalyticsAgent(baseAnalyticsAgent);
  }

  // Returns the instance it was given, after assigning its storage field from the shared provider.
  public final AnalyticsAgentUtil injectAnalyticsAgentUtil(AnalyticsAgentUtil instance) {
    AnalyticsAgentUtil_MembersInjector.injectAnalyticsStorage(instance, storageProvider.get());
    return instance;
  }

  public final BaseAnalyticsAgent injectBaseAnalyticsAgent(BaseAnalyticsAgent instance) {
    BaseAnalyticsAgent_MembersInjector.injectStorage(instance, storageProvider.get());
    return instance;
  }

  public static final class Builder {
    public AnalyticsStorageModule analyticsStorageModule;

    public Builder() {}

    public AnalyticsStorageComponent build() {
      // Lets create() and a bare builder().build() work without configuration; a module the caller
      // already assigned is kept.
      if (analyticsStorageModule == null) {
        this.analyticsStorageModule = new AnalyticsStorageModule();
      }
      return new DaggerAnalyticsStorageComponent(this);
    }
  }
}
