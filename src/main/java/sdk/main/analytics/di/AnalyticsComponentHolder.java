/*
 * Process-wide holder of the Dagger analytics storage component, reached through the static
 * instance.
 */
package sdk.main.analytics.di;

import com.calletro.di.component.AnalyticsStorageComponent;
import com.calletro.di.component.DaggerAnalyticsStorageComponent;

public class AnalyticsComponentHolder {

    private static final AnalyticsComponentHolder instance = new AnalyticsComponentHolder();

    private AnalyticsStorageComponent component;

    public static AnalyticsComponentHolder getInstance() {
        return instance;
    }

    /**
     * The component is created on first use and kept.
     */
    public synchronized AnalyticsStorageComponent getComponent() {
        // Because the method is synchronized, two threads that call it at the same time on first
        // use still create only one component.
        if (component == null) {
            component = DaggerAnalyticsStorageComponent.create();
        }
        return component;
    }
}
