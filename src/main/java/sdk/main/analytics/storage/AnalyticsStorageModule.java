/*
 * Supplies analytics storage; every call creates a new AnalyticsStorage instance.
 */
package sdk.main.analytics.storage;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public class AnalyticsStorageModule {

    public AnalyticsStorageModule() {}

    public AnalyticsStorage provideAnalyticsStorage() {
        return new AnalyticsStorage();
    }
}
