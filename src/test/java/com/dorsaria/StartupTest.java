/*
 * Checks what the app's start leaves behind: which served plugins are created, the localization
 * strings and language list, and the app_presented event posted to the test server. Further tests
 * take loads away (a missing localization file, a closed port, no network) and check that
 * DataLoader still completes, that no error reaches RxJava's global handler and that persisted
 * data comes back. The last test works on the plugin manager alone, toggling plugins by identifier
 * and by type.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calletro.plugin.xray.XRayPlugin;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.calletro.zapp.model.APAppMetaData;
import com.calletro.zapp.quickbrick.loader.DataLoader;
import com.dorsaria.host.HostApp;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestSupport {

    @Test
    public void startLoadsPluginsLocalizationAndRemoteConfigurationAndReportsThePresentedApp() throws Exception {
        serveAll(plugin("xray_logging_plugin", "general", XRayPlugin.class.getName(), ""),
                plugin("analytics_one", "analytics", "no.such.Agent", ""),
                plugin("bad", "no_such_type", "x.Y", ""));

        HostApp.launch();

        // Of three served plugins the one with an unknown type is dropped, leaving two; the
        // analytics plugin names a class that does not exist, so it stays listed but its instance
        // is null.
        assertEquals(2, PluginManager.getInstance().pluginsMap.values().stream().mapToInt(List::size).sum());
        assertTrue(PluginManager.getInstance().getInitiatedPlugin("xray_logging_plugin").instance instanceof XRayPlugin);
        assertNull(PluginManager.getInstance().getInitiatedPlugin("analytics_one").instance);
        assertNull(PluginManager.getInstance().getInitiatedPlugin("bad"));
        assertEquals("Hello", AppData.getLocalizationStrings().get("hello"));
        assertEquals(Arrays.asList("en", "de"), AppData.getAvailableLocalizations());
        // The event is posted after launch returns, so the test waits up to ten seconds for
        // exactly one body.
        assertTrue(HostApp.await(() -> server.posted().size() == 1, 10_000));
        JSONObject event = new JSONObject(server.posted().get(0)).getJSONArray("events").getJSONObject(0);
        assertEquals("app_presented", event.getString("event_name"));
        assertEquals("com.dorsaria", event.getString("bundle_id"));
    }

    @Test
    public void aMissingLocalizationStillCompletesTheStartWithTheOtherLoads() throws Exception {
        serveAll(plugin("xray_logging_plugin", "general", XRayPlugin.class.getName(), ""));
        // Deletes the served English localization file by turning its URL path into a path under
        // the served folder, dropping the leading slash so resolve stays inside that folder.
        Files.delete(folder.getRoot().toPath().resolve(
                URI.create(APAppMetaData.buildUrl("localizations/en", "localizations.json")).getPath().substring(1)));
        // Clears strings an earlier test may have left in the shared AppData, so the empty check
        // below means nothing was loaded.
        AppData.setLocalizationStrings(new HashMap<>());

        HostApp.launch();

        assertNotNull(PluginManager.getInstance().getInitiatedPlugin("xray_logging_plugin"));
        assertEquals(Arrays.asList("en", "de"), AppData.getAvailableLocalizations());
        assertTrue(AppData.getLocalizationStrings().isEmpty());
    }

    @Test
    public void anUnreachableServerStillCompletesTheLoadAndLeavesNoUndeliverableErrors() throws Exception {
        // Binding port 0 and closing the socket at once gives a free port, so requests to it find
        // nothing listening and fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppData.setProperty("baseHost", "localhost:" + closedPort);
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go to this handler; it is reset in finally
        // so later tests get the default handling back.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            TestObserver<Void> load = DataLoader.initialize(RuntimeEnvironment.getApplication()).test();
            assertTrue(HostApp.await(() -> load.completions() == 1, 30_000));
            HostApp.await(() -> !undelivered.isEmpty(), 1_000); // a disposed load would fail after the completion
            // The wait's result is ignored; it only gives late errors a second to arrive before
            // the list must be empty.
            assertEquals(Collections.emptyList(), undelivered);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void offlineTheLoadCompletesAtOnceAndTheLastPersistedDataIsRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Persists a snapshot holding one string and version 0.9, then clears the strings and
        // reloads the properties from the raw resource, so anything seen afterwards comes from the
        // snapshot or the resource.
        AppData.setLocalizationStrings(new HashMap<>(Collections.singletonMap("kept", "yes")));
        AppData.setProperty("zappVersionId", "0.9");
        AppData.persistAppData(context);
        AppData.setLocalizationStrings(new HashMap<>());
        AppData.loadProperties(context.getResources().openRawResource(R.raw.app_data));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load must complete synchronously, as assertComplete right
        // after the call expects.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        DataLoader.initialize(context).test().assertComplete();
        AppData.restoreAppData(context);
        assertEquals("yes", AppData.getLocalizationStrings().get("kept"));
        // The kept string is restored but zappVersionId reads 1.1.1, not the persisted 0.9, so
        // restoring does not bring back that property.
        assertEquals("1.1.1", AppData.getProperty("zappVersionId"));
    }

    @Test
    public void pluginsAreEnabledAndDisabledByIdAndType() {
        PluginManager manager = PluginManager.getInstance();
        // Two analytics plugins without a class name, which the manager still counts as initiated
        // once their type is enabled.
        manager.setRemotePluginConfiguration("[" + plugin("a", "analytics", null, "") + ","
                + plugin("b", "analytics", null, "") + "]");

        assertTrue(manager.disablePlugin("a"));
        assertNull(manager.getInitiatedPlugin("a"));
        // Unknown identifiers give false rather than throwing; the same holds below for a type
        // with no plugins and for a type string that does not parse.
        assertEquals(false, manager.disablePlugin("unknown"));
        assertTrue(manager.enablePlugin("a"));
        assertTrue(manager.disableAllPlugins(Plugin.Type.ANALYTICS));
        assertTrue(manager.getInitiatedPlugins(Plugin.Type.ANALYTICS).isEmpty());
        assertEquals(false, manager.enableAllPlugins(Plugin.Type.PUSH));
        assertEquals(false, manager.enableAllPlugins(Plugin.Type.fromStr("nope")));
        assertTrue(manager.enableAllPlugins(Plugin.Type.ANALYTICS));
        assertEquals(2, manager.getInitiatedPlugins(Plugin.Type.ANALYTICS).size());
    }
}
