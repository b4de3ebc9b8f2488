/*
 * Builds the server URLs for this app build from AppData properties and the installed package, and
 * carries bundle, store, version and language as plain bean fields. buildUrl puts the base host,
 * account id, package name, store name and versionName into one path, so every file of a build
 * lives under the same prefix. The instance fields take no part in building URLs.
 */
package com.calletro.zapp.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calletro.util.AppContext;
import com.calletro.util.AppData;

/**
 * Identifies this app build to the server.
 */
public class APAppMetaData {

    private String bundle_identifier;
    private String store;
    private String version;
    private String language;

    /**
     * The server's host[:port], from the "baseHost" setting.
     */
    public static String getBaseHost() {
        return AppData.getProperty("baseHost");
    }

    /**
     * Uses the context stored with AppContext.set, so it works only after the application has
     * stored one.
     */
    public static String buildUrl(String folder, String file) throws PackageManager.NameNotFoundException {
        return buildUrl(AppContext.get(), folder, file);
    }

    /**
     * https://host/zapp/accounts/account/apps/package/store/version/folder/file for the context's
     * app; throws when its version can't be read.
     */
    public static String buildUrl(Context context, String folder, String file)
            throws PackageManager.NameNotFoundException {
        // The application context is used, so an activity or a service context gives the same URL.
        String packageName = context.getApplicationContext().getPackageName();
        String version = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        // encodedAuthority keeps host:port exactly as given. appendPath percent-encodes each
        // segment, so a slash inside folder, as in "localizations/en", is encoded rather than
        // starting a new segment.
        return new Uri.Builder().scheme("https")
                .encodedAuthority(getBaseHost())
                .appendPath("zapp")
                .appendPath("accounts")
                .appendPath(AppData.getCrossDomainAccountId())
                .appendPath("apps")
                .appendPath(packageName)
                .appendPath(AppData.getApplicationStore().getZappStore())
                .appendPath(version)
                .appendPath(folder)
                .appendPath(file)
                .build().toString();
    }

    public String getBundle_identifier() {
        return bundle_identifier;
    }

    public void setBundle_identifier(String bundle_identifier) {
        this.bundle_identifier = bundle_identifier;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
