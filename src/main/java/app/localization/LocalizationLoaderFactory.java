package app.localization;

import com.calletro.zapp.loader.LocalizationAPI;

import javax.inject.Provider;

public final class LocalizationLoaderFactory implements f.b_2<LocalizationLoader> {
  /**
   * The provider is not kept; the field is set through injectLocalizationAPI instead.
   */
  public LocalizationLoaderFactory(Provider<LocalizationAPI> localizationAPIProvider) { }

  public static f.b_2<LocalizationLoader> create(
      Provider<LocalizationAPI> localizationAPIProvider) {
    return new LocalizationLoaderFactory(localizationAPIProvider);
  }

  /**
   * Assigns the public field directly, overwriting any earlier value.
   */
  public static void injectLocalizationAPI(
      LocalizationLoader instance, LocalizationAPI localizationAPI) {
    instance.localizationAPI = localizationAPI;
  }
}
