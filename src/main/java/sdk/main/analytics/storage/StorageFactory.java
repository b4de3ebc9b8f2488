/*
 * A Dagger Factory that delegates to the module, so every get() gives a new AnalyticsStorage.
 */
package sdk.main.analytics.storage;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.internal.Factory;

public final class StorageFactory implements Factory<AnalyticsStorage> {
  public final AnalyticsStorageModule module;

  public StorageFactory(AnalyticsStorageModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsStorage get() {
    return module.provideAnalyticsStorage();
  }

  /**
   * Same as calling the constructor.
   */
  public static StorageFactory create(AnalyticsStorageModule module) {
    return new StorageFactory(module);
  }
}
