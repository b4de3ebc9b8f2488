/*
 * Robolectric tests for shared foundations: connectivity checks against a shadowed active network,
 * the replaceable logger, parsing of plugin configurations, request signing, the Glide request
 * type and HttpTask callbacks against the served folder. The logger test restores the previous
 * logger in finally.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.plugin_manager.Parser;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.APConnectivity;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.CryptoUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.logging.IAPLogger;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;
import com.dorsaria.host.HostApp;
import com.dylanvann.fastimage.GlideRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest extends AppTestSupport {

    @Test
    public void connectivityFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected LTE mobile network counts as connected, mobile and fast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        assertTrue(APConnectivity.isConnected(context));
        assertTrue(APConnectivity.isConnectedToMobile());
        assertFalse(APConnectivity.isConnectedToWifi());
        assertTrue(APConnectivity.isConnectedFast());
        // Speed is judged by type and subtype: EDGE mobile is slow, wifi is fast whatever its
        // subtype, and ethernet with subtype 0 counts as slow.
        assertFalse(APConnectivity.isConnectionFast(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertTrue(APConnectivity.isConnectionFast(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertFalse(APConnectivity.isConnectionFast(ConnectivityManager.TYPE_ETHERNET, 0));
        // A wifi network that is still connecting counts neither as connected nor as connected to
        // wifi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(APConnectivity.isConnected(context));
        assertFalse(APConnectivity.isConnectedToWifi());
    }

    @Test
    public void theLoggerCanBeReplacedButNotByNull() {
        List<String> lines = new ArrayList<>();
        IAPLogger logger = new APLogger.DefaultLogger() {
            @Override public void error(String tag, String message, Throwable throwable) {
                // The Error passed in arrives wrapped, so its message is read from the cause.
                lines.add(tag + ": " + message + " / " + throwable.getCause().getMessage());
            }

            @Override public void info(String tag, String message) {
                lines.add(tag + ": " + message);
            }
        };
        IAPLogger previous = APLogger.getLogger();
        try {
            APLogger.setLogger(logger);
            // Passing null is ignored, so the logger set just before keeps receiving the calls.
            APLogger.setLogger(null);
            APLogger.info("T", "hello");
            // The cast picks the error overload that takes a Throwable.
            APLogger.error("T", "failed", (Throwable) new Error("cause"));
        } finally {
            APLogger.setLogger(previous);
        }
        assertEquals(List.of("T: hello", "T: failed / cause"), lines);
    }

    @Test
    public void pluginConfigurationsAreParsedEntryByEntry() {
        // Five entries: a ui component, a react native cell builder, an unknown type, an entry
        // with no plugin object and a bare number. Only the first two come back.
        List<Plugin> plugins = new Parser().parsePlugins("["
                + plugin("ui", "ui_component", null, ",\"configuration_json\":{\"a\":\"x\",\"b\":3,\"c\":{},\"d\":null}")
                + ",{\"plugin\":{\"identifier\":\"rn\",\"type\":\"cell_builder\",\"react_bundle_url\":{\"android\":\"u.js\"},\"api\":{}}}"
                + "," + plugin("bad", "unknown", "x.Y", "") + ",{\"no_plugin\":1},7]");

        assertEquals(2, plugins.size());
        Plugin ui = plugins.get(0);
        assertEquals(Plugin.Type.UI_COMPONENT, ui.type);
        // A ui component with no class name is given the react native adapter class.
        assertEquals("com.calletro.reactnative.plugins.APReactNativeAdapter", ui.className);
        // Only string and number values are kept, with numbers as text; the object c and the null
        // d are dropped.
        assertEquals(Map.of("a", "x", "b", "3"), ui.configuration);
        assertEquals(Plugin.Type.REACT_NATIVE, plugins.get(1).type);
        assertEquals("u.js", plugins.get(1).reactBundleUrl);
        assertTrue(plugins.get(1).reactPackages.isEmpty());
        // The entry names no class, and createNewInstance gives null.
        assertNull(plugins.get(1).createNewInstance());
        // A JSON null list parses to an empty list, not to null.
        assertTrue(new Parser().parsePlugins("null").isEmpty());
        // fromStr maps server type names, such as auth_provider to AUTH, and gives null for
        // unknown names.
        assertEquals(Plugin.Type.AUTH, Plugin.Type.fromStr("auth_provider"));
        assertNull(Plugin.Type.fromStr("nope"));
    }

    @Test
    public void requestParametersAreSignedWithThePrivateKey() {
        Map<String, String> signed = APLoaderRequestsHelper.signRequestParams("public",
                Collections.singletonMap("id", "7"), null);
        // The signature covers every other parameter, so it is removed before the expected value
        // is rebuilt.
        Map<String, String> unsigned = new java.util.TreeMap<>(signed);
        unsigned.remove("api[sig]");
        String key = AppData.getProperty("apiPrivateKey");

        // The expected value is the md5 of the private key, "public", the unencoded parameters in
        // TreeMap order and the private key again.
        assertEquals(CryptoUtil.md5(key + "public" + APLoaderRequestsHelper.prepareUrlParamsWithoutEncoding(unsigned) + key),
                signed.get("api[sig]"));
        assertEquals("7", signed.get("id"));
        // Besides the given id, the helper adds store and build version parameters.
        assertEquals("google", signed.get("api[store]"));
        assertEquals("1.1.1", signed.get("api[bver]"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", CryptoUtil.md5("hello"));
        assertEquals("https", APLoaderRequestsHelper.getUriScheme());
        assertEquals(server.host(), APLoaderRequestsHelper.getUriAuthority());
    }

    @Test
    public void glideGivesTheAppsGlideRequests() {
        assertTrue(Glide.with(RuntimeEnvironment.getApplication()) instanceof GlideRequests);
    }

    @Test
    public void httpTasksReportFailuresOnTheMainThread() throws Exception {
        serveAt("/ok.json", "{}");
        List<String> reports = new ArrayList<>();
        AsyncTaskListener<String> listener = new AsyncTaskListener<String>() {
            @Override public void onTaskStart() { reports.add("start"); }

            @Override public void onTaskComplete(String result) { reports.add("complete " + result); }

            @Override public void handleException(Exception e) { reports.add("error"); }
        };
        // Three runs: a served file, a path with no file behind it and a null URL.
        for (String url : new String[] {"https://" + server.host() + "/ok.json", "https://" + server.host() + "/missing", null}) {
            HttpTask task = new HttpTask(url, listener);
            task.setHttpClient(new okhttp3.OkHttpClient());
            task.execute();
            // Each run adds exactly two reports, start and then complete or error, so the loop
            // waits for both before starting the next task.
            int expected = reports.size() + 2;
            assertTrue(HostApp.await(() -> reports.size() == expected, 10_000));
        }
        assertEquals(List.of("start", "complete {}", "start", "error", "start", "error"), reports);
    }
}
