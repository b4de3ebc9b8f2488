/*
 * Builds an Observable of string-to-string localization entries from an injected LocalizationAPI
 * for the given app metadata. The query uses the cross-domain account id and the metadata's bundle
 * identifier, store, version and language.
 */
package app.localization;

import com.calletro.util.AppData;
import com.calletro.zapp.loader.LocalizationAPI;
import com.calletro.zapp.model.APAppMetaData;

import java.util.Map;

import javax.inject.Inject;

import app.di.DependencyInjector;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalizationLoader {

    @Inject
    public LocalizationAPI localizationAPI;

    public APAppMetaData appMetaData;

    public Observable<Map<String,String>> localization;

    public LocalizationLoader(APAppMetaData appMetaData) {
        this.appMetaData = appMetaData;

        // Injection must run first, because loadLocalization dereferences localizationAPI, which
        // stays null until the component fills it.
        injectDependencies();
        loadLocalization();
    }

    public Observable<Map<String, String>> getLocalization() {
        return localization;
    }

    public final void loadLocalization() {
        localization = localizationAPI.loadLocalization(AppData.getCrossDomainAccountId(),
                appMetaData.getBundle_identifier(),
                appMetaData.getStore().toString(),
                appMetaData.getVersion(),
                appMetaData.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public final void injectDependencies() {
        DependencyInjector.getInstance().getComponent().inject(this);
    }
}
