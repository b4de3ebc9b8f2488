/*
 * The host's part of the app's start under Robolectric: starts the server stand-in, installs the
 * device keystore stand-in, points the app's server settings at the stand-in and launches the
 * launcher activity until its data load has finished.
 */
package com.dorsaria.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calletro.util.AppData;
import com.dorsaria.LauncherActivity;
import com.dorsaria.R;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

public final class HostApp {
    private HostApp() {
    }

    /** Starts the server stand-in on the folder and points the app at it. */
    public static ServerStandIn start(Path folder) throws Exception {
        AndroidKeyStoreStandIn.install();
        ServerStandIn server = new ServerStandIn(folder);
        AppData.setProperty("baseHost", server.host());
        AppData.setProperty("eventsUrl", "https://" + server.host() + "/events");
        return server;
    }

    /** Creates the launcher activity and runs the main thread until the settings screen shows. */
    public static LauncherActivity launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.settings_container) != null, 30_000);
        return activity;
    }

    /** Runs the main thread until the condition holds or the time is up; gives the condition. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(LauncherActivity activity, Path png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (png.toAbsolutePath().getParent() != null) Files.createDirectories(png.toAbsolutePath().getParent());
        try (OutputStream out = new FileOutputStream(png.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
