/*
 * Test base that keeps a served folder and its server for each test and writes JSON files at the
 * paths the app will request. plugin and serveAll build the plugin configuration list and the
 * sample remote configuration and localization.
 */
package com.dorsaria;

import com.calletro.zapp.model.APAppMetaData;
import com.dorsaria.host.HostApp;
import com.dorsaria.host.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts the server stand-in on a fresh folder for each test; files are written to it by URL. */
public abstract class AppTestSupport {
    /**
     * A new temporary folder for each test, deleted afterwards, so files never carry over between
     * tests.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected ServerStandIn server;

    @Before public void startServer() throws Exception {
        server = HostApp.start(folder.getRoot().toPath());
    }

    @After public void stopServer() {
        server.close();
    }

    /** Serves the content at the URL that APAppMetaData.buildUrl gives for folder and file. */
    protected void serve(String urlFolder, String file, String content) throws Exception {
        // getPath decodes the built URL's path, so an encoded slash in the folder becomes a real
        // subfolder on disk.
        serveAt(URI.create(APAppMetaData.buildUrl(urlFolder, file)).getPath(), content);
    }

    protected void serveAt(String path, String content) throws Exception {
        // The leading slash is removed so the path resolves inside the folder; resolving an
        // absolute path would point at the file system root.
        Path target = folder.getRoot().toPath().resolve(path.substring(1));
        Files.createDirectories(target.getParent());
        Files.write(target, content.getBytes(StandardCharsets.UTF_8));
    }

    /** A plugin configuration entry; extra is added to the entry after its plugin object. */
    protected static String plugin(String identifier, String type, String className, String extra) {
        // A null className is written as JSON null and identifier also serves as name;
        // plugin("ui","ui_component",null,"") gives an entry whose api is {"class_name":null}.
        return "{\"plugin\":{\"identifier\":\"" + identifier + "\",\"name\":\"" + identifier + "\",\"type\":\"" + type
                + "\",\"api\":{\"class_name\":" + (className == null ? "null" : "\"" + className + "\"") + "}}" + extra + "}";
    }

    /** Serves the sample's remote configuration and localization and the given plugins. */
    protected void serveAll(String... plugins) throws Exception {
        serve("plugin_configurations", "plugin_configurations.json", "[" + String.join(",", plugins) + "]");
        serve("remote_configurations", "remote_configurations.json", "{\"localizations\":{\"en\":{},\"de\":{}}}");
        serve("localizations/en", "localizations.json", "{\"hello\":\"Hello\",\"bye\":\"Bye\"}");
    }
}
