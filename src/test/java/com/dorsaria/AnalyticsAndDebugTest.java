/*
 * Robolectric tests for the analytics agent base and the debug helpers. They check that agents get
 * their storage and the app's default properties, that blacklists and extra parameters follow the
 * configuration, and that event data is built only for team members. They also check that server
 * properties fall back to the preferences and that no crash handler is installed. Several tests
 * change process-wide preferences and AppData properties.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndDebugTest {

    /** An agent as plugin configurations hand them in; it keeps the parameters it logs. */
    public static class Agent extends BaseAnalyticsAgent {
        /**
         * Set on every logEvent, so a test can read the parameters after the base class has
         * handled them.
         */
        TreeMap<String, String> logged;

        @Override
        public void logEvent(String eventName, TreeMap<String, String> parameters) {
            super.logEvent(eventName, parameters);
            // The caller's own map is kept, so bundle_id and app_version checked below were added
            // to it by the base logEvent.
            logged = parameters;
        }
    }

    @Test
    public void agentsGetTheirStorageAndSendTheDefaultProperties() {
        Agent agent = new Agent();
        agent.initializeAnalyticsAgent(RuntimeEnvironment.getApplication());
        TreeMap<String, String> parameters = new TreeMap<>(Collections.singletonMap("screen", "home"));

        agent.logEvent("opened", parameters);

        assertNotNull(agent.storage);
        assertEquals("home", agent.logged.get("screen"));
        assertEquals("com.dorsaria", agent.logged.get("bundle_id"));
        assertEquals("1.1.1", agent.logged.get("app_version"));
    }

    @Test
    public void blacklistAndExtraParametersFollowTheConfiguration() {
        Agent agent = new Agent();
        // The blacklist is a string separated by semicolons; "b" counts as blacklisted because of
        // "B", so the match ignores case.
        agent.setParams(Collections.singletonMap(BaseAnalyticsAgent.BLACKLISTED_EVENTS_KEY, "a;B;c"));

        assertFalse(agent.isNotBlacklisted("b"));
        assertTrue(agent.isNotBlacklisted("d"));
        assertEquals("a;B;c", agent.getConfiguration().get(BaseAnalyticsAgent.BLACKLISTED_EVENTS_KEY));
        // Only names with a known app property value come back: appFamilyId keeps its AppData
        // value and "nope" is left out.
        Map<String, String> extra = agent.getExtraParameters(new HashSet<>(Arrays.asList("appFamilyId", "nope")));
        assertEquals(Collections.singletonMap("appFamilyId", AppData.getProperty("appFamilyId")), extra);
    }

    @Test
    public void eventDataIsShownToTeamMembersOnly() {
        // Without the member flag no event data is built, and the result is null.
        assertNull(APDebugUtil.getAnalyticsEventData(AnalyticsAgentUtil.DataTypes.EVENT,
                Collections.singletonList(new Agent()), "opened", "logEvent", null));
        // setCalletroMember has no effect in this build; the preference set below still turns the
        // flag on.
        APDebugUtil.setCalletroMember();
        assertFalse("release builds can't set the flag", APDebugUtil.isCalletroMember());

        PreferenceUtil.getInstance().setBooleanPref(APDebugUtil.CALLETRO_MEMBER, true);
        // The list mixes an agent with a plain string; only the agent is named under Providers.
        String data = APDebugUtil.getAnalyticsEventData(AnalyticsAgentUtil.DataTypes.EVENT,
                Arrays.asList(new Agent(), "not an agent"), "opened", "logEvent", Collections.singletonMap("k", "v"));

        // Expected layout: type, value and a property header, then each key and its value with
        // nothing between them ("k" then "v"), and the providers last, each followed by " , ".
        assertTrue(data, data.startsWith("Data type: EVENT\nData value: opened\nData property\nkeykv\n"));
        assertTrue(data, data.endsWith("Providers:\nAgent , "));
        // printMessage also copies the text to the clipboard, which the next lines read back.
        APDebugUtil.printMessage("copied");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void serverPropertiesComeFromThePreferences() {
        APDebugUtil.setServerProperties(null);
        assertEquals(1, (int) APDebugUtil.getPropertiesServerData().get("server_type"));
        assertEquals(1, (int) APDebugUtil.getPropertiesServerData().get("stars_server_type"));

        HashMap<String, Integer> types = new HashMap<>();
        types.put("server_type", 2);
        types.put("stars_server_type", 3);
        // Stores 2 and 3. Clearing the AppData value and passing null again shows that the stored
        // types come back from the preferences.
        APDebugUtil.setServerProperties(types);
        AppData.setProperty("server_type", null);
        APDebugUtil.setServerProperties(null);

        assertEquals(2, (int) APDebugUtil.getPropertiesServerData().get("server_type"));
        assertEquals(3, (int) APDebugUtil.getPropertiesServerData().get("stars_server_type"));
    }

    @Test
    public void theCrashMailHandlerIsNotInstalledInAReleaseBuild() {
        // Compares the default handler before and after, so any handler installed by
        // OnApplicationLoaded would fail the test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        APDebugUtil.OnApplicationLoaded(RuntimeEnvironment.getApplication());
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
