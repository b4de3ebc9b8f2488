/*
 * Process-wide holder of one ApplicationComponent. init builds the component from an
 * ApplicationModule around the Application, and callers reach it through
 * getInstance().getComponent(), which returns null until init has run.
 */
package app.di;

import android.app.Application;

import com.calletro.di.component.ApplicationComponent;
import com.calletro.di.component.DaggerApplicationComponent;
import com.calletro.di.module.ApplicationModule;

/**
 * Holds the application component, set up by the app's start.
 */
public class DependencyInjector {

    private static final DependencyInjector instance = new DependencyInjector();

    /**
     * Volatile, so a component set by init on one thread is seen by the others; calling init again
     * swaps in a new component with fresh providers.
     */
    private volatile ApplicationComponent component;

    public static DependencyInjector getInstance() {
        return instance;
    }

    public void init(Application application) {
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(application))
                .build();
    }

    public ApplicationComponent getComponent() {
        return component;
    }
}
