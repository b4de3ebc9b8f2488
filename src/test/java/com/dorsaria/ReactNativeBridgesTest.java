/*
 * Drives the native modules that a React Native plugin's bridge package exposes, calling each by
 * name through the host helper and checking the text its promise ends with, "resolve …" or "reject
 * …". All tests but the last two first serve a three-entry plugin configuration and launch the
 * app, so the plugin manager, storage and a recording push provider exist before the modules are
 * built. The push provider logs every add and remove into a static list, which is why the push
 * test clears it first. The bundle tests check both where a plugin's bundle path lands on disk and
 * that a half-written bundle is never reported as saved.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calletro.plugin_manager.push_plugin.PushContract;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.reactnative.utils.BundleRepository;
import com.calletro.reactnative.utils.ContainersUtil;
import com.calletro.reactnative.utils.PackagesExtractor;
import com.dorsaria.host.HostApp;
import com.dorsaria.host.ReactNativeExample;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeBridgesTest extends AppTestSupport {

    /** A push provider handed in by the plugin configuration; it records what it is asked. */
    public static class RecordingPushProvider implements PushContract {
        /**
         * Static so the provider built from its class name and the test read one log; only the
         * push test clears it, so any other reader must clear it too.
         */
        static final List<String> calls = new ArrayList<>();

        @Override public void getTagList(Context context, PushTagLoadedI listener) {
            // Answers every tag-list request with the single tag news, which the push test's last
            // assertion expects back as a NativeArray.
            listener.tagLoaded(PushPluginsType.OTHER, new ArrayList<>(Arrays.asList("news")));
        }

        @Override public void addTagToProvider(Context context, List<String> tags, PushTagRegistrationI listener) {
            // Records the tag list as it prints, so adding a gives the entry add [a], and always
            // reports success to the listener.
            calls.add("add " + tags);
            listener.pushRregistrationTagComplete(PushPluginsType.OTHER, true);
        }

        @Override public void removeTagFromProvider(Context context, List<String> tags, PushTagRegistrationI listener) {
            calls.add("remove " + tags);
            listener.pushUnregistrationTagComplete(PushPluginsType.OTHER, true);
        }
    }

    /**
     * Serves a plugin with string-valued configuration, the recording push provider and a React
     * Native nav item whose bundle path and bridge package name later tests rely on, then launches
     * the app and builds the modules against the application context.
     */
    private List<NativeModule> startWithModules() throws Exception {
        // Every configuration value is a JSON string; the plugin test expects getConfiguration to
        // turn count, on, recent and window into a number, a boolean, an array and an object.
        serveAll(plugin("configured", "general", null, ",\"configuration_json\":{\"count\":\"3\",\"on\":\"true\",\"name\":\"x\","
                        + "\"recent\":\"[1765800000000,null,2]\",\"window\":\"{\\\"since\\\":1765800000000,\\\"until\\\":null}\"}"),
                plugin("push", "push_provider", RecordingPushProvider.class.getName(), ""),
                "{\"plugin\":{\"identifier\":\"rn\",\"name\":\"rn\",\"type\":\"nav_item\",\"react_native\":true,"
                        + "\"react_bundle_url\":{\"android\":\"bundles/rn.js\"},"
                        + "\"api\":{\"react_packages\":[\"com.calletro.reactnative.ReactNativeBridgePackage\"]}}}");
        HostApp.launch();
        return ReactNativeExample.modules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    private static String call(List<NativeModule> modules, String name, String arguments) throws Exception {
        // Returns the text the module's promise ended with, read from the call's result.
        return ReactNativeExample.call(modules, name, new JSONArray(arguments)).result.get();
    }

    @Test
    public void storageBridgesWorkAgainstTheAppsStorage() throws Exception {
        List<NativeModule> modules = startWithModules();

        call(modules, "LocalStorage.setItem", "[\"k\",\"v\",\"ns\"]");
        // A null namespace writes the default namespace, which the empty-string namespace reads
        // back two lines below.
        call(modules, "LocalStorage.setItem", "[\"k\",\"default\",null]");
        assertEquals("resolve v", call(modules, "LocalStorage.getItem", "[\"k\",\"ns\"]"));
        assertEquals("resolve default", call(modules, "LocalStorage.getItem", "[\"k\",\"\"]"));
        // getNamespace answers with the namespace's entries as JSON text, so the stored pair shows
        // up as "k":"v".
        assertTrue(call(modules, "LocalStorage.getNamespace", "[\"ns\"]").contains("\"k\":\"v\""));
        call(modules, "SessionStorage.setItem", "[\"s\",\"1\",null]");
        assertTrue(call(modules, "SessionStorage.getAllItems", "[null]").contains("\"s\":\"1\""));
    }

    @Test
    public void pluginBridgesAnswerFromThePluginManager() throws Exception {
        List<NativeModule> modules = startWithModules();

        String configuration = call(modules, "ZappPlugin.getConfiguration", "[\"configured\"]");
        // The configuration is passed as the failure message so a failing check prints what came
        // back.
        assertTrue(configuration, configuration.contains("\"count\":3") && configuration.contains("\"on\":true"));
        // The number beyond int range and the null inside the string values must survive
        // conversion; window's keys are expected in the order until, since, so this check also
        // depends on key order.
        assertTrue(configuration, configuration.contains("\"recent\":[1765800000000,null,2]")
                && configuration.contains("\"window\":{\"until\":null,\"since\":1765800000000}"));
        // Unknown identifiers and an unknown plugin type are rejected with error codes, while a
        // known plugin can be disabled and enabled again.
        assertTrue(call(modules, "ZappPlugin.getConfiguration", "[\"unknown\"]").startsWith("reject 404"));
        assertTrue(call(modules, "PluginsManagerBridge.disablePlugin", "[\"unknown\"]").startsWith("reject disable_plugin"));
        assertEquals("resolve true", call(modules, "PluginsManagerBridge.disablePlugin", "[\"configured\"]"));
        assertEquals("resolve true", call(modules, "PluginsManagerBridge.enablePlugin", "[\"configured\"]"));
        assertTrue(call(modules, "PluginsManagerBridge.enableAllPlugins", "[\"nope\"]").startsWith("reject enable_all_plugins"));
    }

    @Test
    public void pushTagsGoToTheProvidersAndUnregisteringRemovesThem() throws Exception {
        List<NativeModule> modules = startWithModules();
        RecordingPushProvider.calls.clear();

        // An empty tag list is rejected without asking the provider, so the log below holds only
        // the add and remove of a.
        assertTrue(call(modules, "PushNotifications.registerTags", "[[]]").startsWith("reject error_add_tags"));
        assertEquals("resolve true", call(modules, "PushNotifications.registerTags", "[[\"a\"]]"));
        assertEquals("resolve true", call(modules, "PushNotifications.unregisterTags", "[[\"a\"]]"));
        assertEquals(Arrays.asList("add [a]", "remove [a]"), RecordingPushProvider.calls);
        assertEquals("resolve { NativeArray: [\"news\"] }", call(modules, "PushNotifications.getRegisteredTags", "[]"));
    }

    @Test
    public void bundlesNamedByThePluginsAreSavedAndPackagesCreatedByName() throws Exception {
        List<NativeModule> modules = startWithModules();
        // The bundle is served only after start; the read below expects bundlePath to give a file
        // holding exactly this text.
        serveAt("/bundles/rn.js", "bundle();");

        // The bridge package yields ten modules, so adding or removing a bridge module changes
        // this count.
        assertEquals(10, modules.size());
        // A class name that cannot be loaded is dropped rather than failing, so two names give one
        // package.
        assertEquals(1, new PackagesExtractor().getReactPackagesForNames(
                Arrays.asList("no.such.Package", "com.calletro.reactnative.ReactNativeBridgePackage")).size());
        String path = ReactNativeExample.bundlePath("bundles/rn.js");
        assertEquals("bundle();", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    @Test
    public void aBundleBeingSavedIsNotSeenAsSavedUntilItIsWhole() throws Exception {
        BundleRepository repository = new BundleRepository(RuntimeEnvironment.getApplication());
        String filename = repository.mapToFileName("bundles/big.js");
        File file = new File(repository.mapToLocalFilePath(filename));
        // Five million characters make the save slow enough for the polling loop to look at the
        // file while it is written.
        char[] text = new char[5_000_000];
        Arrays.fill(text, 'x');
        String bundle = new String(text);

        Thread prefetch = new Thread(() -> repository.saveBundle(filename, bundle));
        prefetch.start();
        // Polls while the save runs; whenever the bundle counts as saved, the file must already
        // have its full length, so marking it saved before the write ends fails the test.
        while (prefetch.isAlive()) {
            if (repository.isReactNativeBundleSaved("bundles/big.js")) {
                assertEquals(bundle.length(), file.length());
            }
        }
        // Checked again once the thread has ended, since the loop may never catch the saved state.
        assertEquals(bundle.length(), file.length());
    }

    @Test
    public void containersConvertToReactNativeMaps() {
        // The conversion checks run inside ContainersUtil's own test method; this test only needs
        // that call not to throw.
        ContainersUtil.INSTANCE.test();
    }
}
