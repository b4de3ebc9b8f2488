/*
 * React Native's part of the start, done as its host would (see README): after the app's start it
 * registers the app's bridge package and the configured plugins' packages, calls module methods by
 * their JavaScript names with -Drn.calls, and asks BundleRepository for -Drn.bundle's local path.
 */
package com.dorsaria.host;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.reactnative.ReactNativeBridgePackage;
import com.calletro.reactnative.utils.BundleRepository;
import com.calletro.reactnative.utils.ReactNativePackagesUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeExample {

    /** Prints what the promise got and keeps it. */
    public static final class PrintingPromise implements Promise {
        public final AtomicReference<String> result = new AtomicReference<>();

        private void settle(String text) {
            result.set(text);
            System.out.println("  -> " + text);
        }

        @Override public void resolve(Object value) { settle("resolve " + value); }

        @Override public void reject(String code, String message) { settle("reject " + code + ": " + message); }

        @Override public void reject(String code, String message, Throwable throwable) { reject(code, message); }
    }

    /** The app's bridge package plus the packages that the configured React Native plugins name. */
    public static List<NativeModule> modules(ReactApplicationContext context) {
        ReactNativePackagesUtils utils = new ReactNativePackagesUtils();
        utils.inject(PluginManager.getInstance());
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactNativeBridgePackage());
        packages.addAll(utils.getPackagesFromPluginConfiguration());
        List<NativeModule> modules = new ArrayList<>();
        packages.forEach(reactPackage -> modules.addAll(reactPackage.createNativeModules(context)));
        return modules;
    }

    /** Calls "Module.method" with the JSON arguments and a promise, if the method takes one. */
    public static PrintingPromise call(List<NativeModule> modules, String name, JSONArray arguments) throws Exception {
        String[] parts = name.split("\\.");
        PrintingPromise promise = new PrintingPromise();
        for (NativeModule module : modules) {
            if (!module.getName().equals(parts[0])) continue;
            for (Method method : module.getClass().getMethods()) {
                if (!method.getName().equals(parts[1]) || !method.isAnnotationPresent(ReactMethod.class)) continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Any parameter typed Promise gets the promise, wherever it stands, unlike
                    // React Native, which accepts a Promise only as a method's last parameter; the
                    // JSON element at that index is never read.
                    if (types[i] == Promise.class) {
                        values[i] = promise;
                    } else if (types[i] == ReadableArray.class) {
                        WritableNativeArray array = new WritableNativeArray();
                        JSONArray items = arguments.getJSONArray(i);
                        // Each item is pushed as a string, unlike React Native, where an array
                        // from JavaScript keeps its numbers, booleans, nulls, arrays and maps as
                        // such.
                        for (int j = 0; j < items.length(); j++) array.pushString(items.getString(j));
                        values[i] = array;
                    } else {
                        // Other parameters get the JSON value as a String or null, unlike React
                        // Native, which also converts to boolean, int, double and map parameters;
                        // here such a parameter makes Method.invoke throw
                        // IllegalArgumentException.
                        values[i] = arguments.isNull(i) ? null : arguments.getString(i);
                    }
                }
                System.out.println(name + " " + arguments);
                method.invoke(module, values);
                return promise;
            }
        }
        throw new IllegalArgumentException("No React method " + name);
    }

    /** Gives the bundle's local path, downloading it first when it isn't saved. */
    public static String bundlePath(String url) throws InterruptedException {
        AtomicReference<String> path = new AtomicReference<>();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        new BundleRepository(RuntimeEnvironment.getApplication()).getExistingReactNativeBundlePathAsync(url,
                saved -> { path.set(saved); done.countDown(); return kotlin.Unit.INSTANCE; },
                error -> { path.set("error: " + error.getMessage()); done.countDown(); return kotlin.Unit.INSTANCE; });
        done.await(20, java.util.concurrent.TimeUnit.SECONDS);
        return path.get();
    }

    @Test
    public void run() throws Exception {
        try (ServerStandIn server = HostApp.start(Paths.get(System.getProperty("app.data", "stubs/sample")))) {
            HostApp.launch();
            List<NativeModule> modules = modules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
            modules.forEach(module -> System.out.println("Module: " + module.getName()));
            for (String call : System.getProperty("rn.calls", "").split(";")) {
                String text = call.trim();
                if (text.isEmpty()) continue;
                int space = text.indexOf(' ');
                call(modules, space < 0 ? text : text.substring(0, space),
                        new JSONArray(space < 0 ? "[]" : text.substring(space + 1)));
            }
            String bundle = System.getProperty("rn.bundle", "");
            if (!bundle.isEmpty()) System.out.println("Bundle " + bundle + " -> " + bundlePath(bundle));
        }
    }
}
