/*
 * Dagger members injector that sets the analyticsStorage field of an AnalyticsAgentUtil.
 * injectMembers pulls a value from the provider on each call. The static injectAnalyticsStorage
 * lets a component assign a storage it has already resolved, which is how
 * DaggerAnalyticsStorageComponent uses it.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsAgentUtil_MembersInjector implements MembersInjector<AnalyticsAgentUtil> {
  public final Provider<AnalyticsStorage> analyticsStorageProvider;

  public AnalyticsAgentUtil_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<AnalyticsAgentUtil> create(
      Provider<AnalyticsStorage> analyticsStorageProvider) {
    return new AnalyticsAgentUtil_MembersInjector(analyticsStorageProvider);
  }

  @Override
  public void injectMembers(AnalyticsAgentUtil instance) {
    injectAnalyticsStorage(instance, analyticsStorageProvider.get());
  }

  public static void injectAnalyticsStorage(AnalyticsAgentUtil instance,
      AnalyticsStorage analyticsStorage) {
    instance.analyticsStorage = analyticsStorage;
  }
}
