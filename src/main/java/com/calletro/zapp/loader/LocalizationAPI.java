/*
 * Retrofit interface for the localization request; Retrofit builds the implementation from these
 * annotations.
 */
package com.calletro.zapp.loader;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface LocalizationAPI {

    /**
     * Each argument fills its path segment. The relative path resolves against the Retrofit base
     * URL, and the Observable emits the JSON as a map from key to text.
     */
    @GET("zapp/accounts/{accountId}/apps/{bundleId}/{store}/{version}/localizations/{language}/localizations.json")
    Observable<Map<String, String>> loadLocalization(@Path("accountId") String accountId,
                                                     @Path("bundleId") String bundleId,
                                                     @Path("store") String store,
                                                     @Path("version") String version,
                                                     @Path("language") String language);
}
