/*
 * Drives the X-Ray plugin's logging settings screen that the launcher activity shows: values
 * stored before launch must appear in the widgets, and changes made in the widgets must be saved
 * so a fresh XRayPlugin reads them. It also checks that turning timing logging on creates a report
 * file and shows a share button that starts a chooser around a send intent carrying that file, and
 * that turning it off hides the button and deletes the file. Without the plugin served the screen
 * still opens, but its changes are not saved.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.calletro.plugin.xray.R;
import com.calletro.plugin.xray.TimingsReport;
import com.calletro.plugin.xray.XRayPlugin;
import com.calletro.plugin.xray.model.LoggingSettings;
import com.calletro.xray.core.LogLevel;
import com.dorsaria.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XRaySettingsTest extends AppTestSupport {

    private LauncherActivity launchWithXRay() throws Exception {
        serveAll(plugin("xray_logging_plugin", "general", XRayPlugin.class.getName(), ""));
        return HostApp.launch();
    }

    @Test
    public void changesAreStoredAndShownAgain() throws Exception {
        LoggingSettings stored = new LoggingSettings();
        stored.setShortcutEnabled(true);
        // Settings stored through one XRayPlugin instance before launch are read by the instance
        // the app creates, so storage is shared, not per instance.
        new XRayPlugin().updateLoggingSettings(stored);
        LauncherActivity activity = launchWithXRay();
        SwitchCompat crash = activity.findViewById(R.id.switchCrashReporting);
        Spinner fileLevel = activity.findViewById(R.id.cbFileLogLevel);

        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchShortcut)).isChecked());
        // With no file level stored the spinner sits one past the last log level, on the entry
        // off, so the list holds every level followed by off.
        assertEquals(LogLevel.values().length, fileLevel.getSelectedItemPosition());
        assertEquals("off", fileLevel.getSelectedItem());
        crash.setChecked(true);
        // A selection only reaches the settings once the spinner's listener is set, so the test
        // waits for it before selecting a level.
        HostApp.await(() -> fileLevel.getOnItemSelectedListener() != null, 5_000);
        // Selects by level number, which assumes each level's spinner index equals its getLevel
        // value.
        fileLevel.setSelection(LogLevel.error.getLevel());
        // Runs pending main-thread work so the selection's callback has saved before the settings
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        LoggingSettings settings = new XRayPlugin().loggingSettings();
        assertEquals(Boolean.TRUE, settings.crashReportingEnabled());
        assertEquals(Boolean.TRUE, settings.shortcutEnabled());
        assertEquals(LogLevel.error, settings.fileLogLevel().logLevel());
        // The React log level was never touched, so it stays null rather than taking a default.
        assertNull(settings.reactLogLevel());
    }

    @Test
    public void timingLoggingShowsTheShareButtonWhichSharesTheReport() throws Exception {
        LauncherActivity activity = launchWithXRay();
        SwitchCompat timing = activity.findViewById(R.id.switchTimingLogging);
        View share = activity.findViewById(R.id.btn_share_timings);
        assertEquals(View.GONE, share.getVisibility());

        timing.setChecked(true);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The report file exists as soon as timing logging is switched on.
        assertTrue(TimingsReport.getReportFile().exists());
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's URI ends with the report's file name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(TimingsReport.getReportFile().getName()));

        timing.setChecked(false);
        assertEquals(View.GONE, share.getVisibility());
        assertFalse(TimingsReport.getReportFile().exists());
    }

    @Test
    public void withoutThePluginTheScreenOpensWithItsDefaults() throws Exception {
        serveAll();
        LauncherActivity activity = HostApp.launch();

        SwitchCompat notification = activity.findViewById(R.id.switchNotification);
        assertFalse(notification.isChecked());
        notification.setChecked(true);
        // Without the plugin, switching notifications on is not saved, so the stored setting stays
        // null.
        assertNull(new XRayPlugin().loggingSettings().notificationEnabled());
    }
}
