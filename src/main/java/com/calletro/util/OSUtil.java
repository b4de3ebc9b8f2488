/*
 * Static helpers that read package, build and device facts, most of them through AppContext, which
 * must be set first, plus a mail intent launcher and a language code mapper.
 */
package com.calletro.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

public class OSUtil {

    public static String getPackageName() {
        return AppContext.get().getPackageName();
    }

    public static String getBundleId() {
        return getPackageName();
    }

    /**
     * The app's versionName, or null when the package info can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            APLogger.error("OSUtil", "Can't read the app version", e);
            return null;
        }
    }

    public static String getZappAppVersion() {
        return getAppVersion(AppContext.get());
    }

    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) AppContext.get().getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static String getDeviceIdentifier(Context context) {
        // Reads ANDROID_ID from the secure settings through the given context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * AppData's locale language, with Java's legacy codes turned back (iw, in, ji).
     */
    public static String reverseJavaLocale() {
        String language = AppData.getLocale().getLanguage();
        // For example, a Hebrew default locale reports "iw" and comes back as "he"; every other
        // code passes through unchanged.
        switch (language) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return language;
        }
    }

    public static int getStringResourceIdentifier(String name) {
        Context context = AppContext.get();
        // Looks a string resource up by name in this package; Resources.getIdentifier returns 0
        // when no such resource exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getDeviceData(Context context) {
        // Three labelled lines; the app version reads "null" when it can't be read.
        return "Device model: " + getDeviceModel() + "\nOS version: " + getAPIVersion()
                + "\nApp version: " + getAppVersion(context);
    }

    /**
     * Offers the mail apps a message with the given recipients, subject and text (HTML when isHtml).
     */
    public static void launchMail(Context context, String[] recipients, String subject, String text, boolean isHtml) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type tells mail apps whether to render the text as HTML.
        intent.setType(isHtml ? "text/html" : "text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is titled with the subject, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity
        // context start it.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
