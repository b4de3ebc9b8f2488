/*
 * Dagger members injector that sets a LocalizationLoader's localizationAPI field from a Provider,
 * fetching one value per injectMembers call.
 */
package app.localization;

import com.calletro.zapp.loader.LocalizationAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalizationLoaderFactory implements MembersInjector<LocalizationLoader> {
  public final Provider<LocalizationAPI> localizationAPIProvider;

  public LocalizationLoaderFactory(Provider<LocalizationAPI> localizationAPIProvider) {
    this.localizationAPIProvider = localizationAPIProvider;
  }

  public static MembersInjector<LocalizationLoader> create(
      Provider<LocalizationAPI> localizationAPIProvider) {
    return new LocalizationLoaderFactory(localizationAPIProvider);
  }

  @Override
  public void injectMembers(LocalizationLoader instance) {
    // The provider is queried once for each injection.
    injectLocalizationAPI(instance, localizationAPIProvider.get());
  }

  public static void injectLocalizationAPI(
      LocalizationLoader instance, LocalizationAPI localizationAPI) {
    // Writes the public field directly, so it can be called statically without a factory instance.
    instance.localizationAPI = localizationAPI;
  }
}
