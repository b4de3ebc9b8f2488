/*
 * The app's start in its host, Robolectric (see README): run through JUnitCore with
 * -Dapp.data=<folder the server stand-in serves> and -Dapp.screenshot=<png path>.
 */
package com.dorsaria.host;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.dorsaria.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Path data = Paths.get(System.getProperty("app.data", "stubs/sample"));
        Path png = Paths.get(System.getProperty("app.screenshot", "target/screen.png"));
        try (ServerStandIn server = HostApp.start(data)) {
            LauncherActivity activity = HostApp.launch();
            HostApp.await(() -> !server.posted().isEmpty(), 10_000);
            HostApp.screenshot(activity, png);
            StringBuilder plugins = new StringBuilder();
            PluginManager.getInstance().pluginsMap.values().forEach(list -> list.forEach(plugin -> {
                PluginManager.InitiatedPlugin initiated = PluginManager.getInstance().getInitiatedPlugin(plugin.identifier);
                plugins.append(' ').append(plugin.identifier).append(initiated != null && initiated.instance != null ? " (initiated)" : "");
            }));
            System.out.println("Plugins loaded:" + plugins);
            System.out.println("Localization strings: " + AppData.getLocalizationStrings().size());
            System.out.println("Available localizations: " + AppData.getAvailableLocalizations());
            System.out.println("Events received: " + server.posted().size());
            server.posted().forEach(body -> System.out.println("  " + body));
            System.out.println("Screenshot: " + png.toAbsolutePath());
        }
    }
}
