/*
 * Downloads React Native bundle scripts and caches them as files in the app's private files
 * directory, named after the URL they came from. A Retrofit-backed ContentService built at
 * construction fetches the text. fetchReactNativeBundle saves it with saveBundle and hands back
 * the file name. The path methods turn that name into a full path with mapToLocalFilePath and
 * report the outcome through success or error callbacks. The Async variants run those on the IO
 * dispatcher and return the Job, and fetchAllReactNativeBundles prefetches for every plugin type.
 */
package com.calletro.reactnative.utils

import android.content.Context
import android.util.Log
import app.data.remote.di.RemoteModule
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import java.io.File
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BundleRepository(var context: Context) {

    var service: ContentService

    /**
     * The service is built once here, so every fetch made through this instance shares the same
     * content service.
     */
    init {
        val remoteModule = RemoteModule(context)
        val retrofit = remoteModule.provideRetrofit()
        service = remoteModule.provideContentService(retrofit)
    }

    fun fetchAllReactNativeBundles() {
        // Types are handled one after another in a single coroutine, and each bundle fetch is
        // awaited before the next starts, so downloads run sequentially.
        GlobalScope.launch {
            Plugin.Type.values().forEach {
                fetchReactNativeBundlesByType(it)
            }
        }
    }

    /**
     * Bridges the coroutine launched below to the suspended caller. The caller resumes with the
     * saved file name on success, or with null when the download or the write throws.
     */
    suspend fun fetchReactNativeBundle(bundleURL: String): String? =
        suspendCoroutine { cont ->
            val filename = mapToFileName(bundleURL)
            if (filename != null) {
                GlobalScope.launch {
                    try {
                        val result: String = service.getStringContent(bundleURL)
                        // The bundle is written before resuming, so the file is already on disk by
                        // the time the caller receives its name.
                        saveBundle(filename, result)
                        cont.resume(filename)
                    } catch (e: Exception) {
                        Log.e(
                            this::class.java.simpleName,
                            "Fetching $bundleURL has failed sue to: ${e.localizedMessage}"
                        )
                        cont.resume(null)
                    }
                }
            }
        }

    suspend fun fetchReactNativeBundlePath(
        bundleURL: String,
        success: ((String?) -> Unit),
        error: ((Exception?) -> Unit)
    ) {
        // The awaited value is only checked against null; the path given to success is recomputed
        // from the URL, which yields the same name saveBundle used.
        val existingFile = GlobalScope.async { fetchReactNativeBundle(bundleURL) }.await()
        if (existingFile != null) {
            success(mapToLocalFilePath(mapToFileName(bundleURL)))
        } else {
            error(Exception("Could not download the bundle from $bundleURL"))
        }
    }

    fun fetchReactNativeBundlePathAsync(
        bundleURL: String,
        success: ((String?) -> Unit),
        error: ((Exception?) -> Unit)
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            fetchReactNativeBundlePath(
                bundleURL = bundleURL,
                success = success,
                error = error
            )
        }
    }

    /**
     * Returns null when the plugin manager has no entry for the type. Otherwise it returns Unit
     * after every eligible plugin's fetch has finished, and failed fetches are only logged.
     */
    suspend fun fetchReactNativeBundlesByType(type: Plugin.Type): Unit? {
        val plugins = PluginManager.getInstance().pluginsMap[type] ?: return null
        plugins
            .filter { it.isRNPlugin }
            .filter { it.reactBundleUrl != null }
            .forEach { fetchReactNativeBundle(it.reactBundleUrl) }
        return Unit
    }

    suspend fun getExistingReactNativeBundlePath(
        bundleURL: String,
        success: ((String?) -> Unit),
        error: ((Exception?) -> Unit)
    ) {
        // A bundle already on disk is reused without a network call, unlike
        // fetchReactNativeBundlePath, which always downloads again.
        if (isReactNativeBundleSaved(bundleURL)) {
            success(mapToLocalFilePath(mapToFileName(bundleURL)))
        } else {
            val existingFile = GlobalScope.async { fetchReactNativeBundle(bundleURL) }.await()
            if (existingFile != null) {
                success(mapToLocalFilePath(mapToFileName(bundleURL)))
            } else {
                error(Exception("Could not download the bundle from $bundleURL"))
            }
        }
    }

    fun getExistingReactNativeBundlePathAsync(
        bundleURL: String,
        success: ((String?) -> Unit),
        error: ((Exception?) -> Unit)
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            getExistingReactNativeBundlePath(
                bundleURL = bundleURL,
                success = success,
                error = error
            )
        }
    }

    fun isReactNativeBundleSaved(bundleURL: String?): Boolean {
        // Only the file's existence is checked, not its contents or age.
        if (File(mapToLocalFilePath(mapToFileName(bundleURL))).exists()) {
            return true
        }
        return false
    }

    fun mapToFileName(bundleURL: String?): String? {
        if (bundleURL != null) {
            // Encoding escapes every ':' and '/', so the whole URL becomes one flat file name with
            // no subdirectories.
            val encodedValue = URLEncoder.encode(bundleURL, "UTF-8")
            return if (!encodedValue.endsWith(".js")) {
                "$encodedValue.js"
            } else {
                encodedValue
            }
        } else {
            return null
        }
    }

    fun mapToLocalFilePath(filename: String?): String? {
        // The path is plain string concatenation under the app's internal files directory, so a
        // null name gives a path ending in "null".
        return "${context.filesDir.path}/$filename"
    }

    fun saveBundle(filename: String, stringToWrite: String) {
        val file = File(mapToLocalFilePath(filename))
        // Written beside it and renamed into place, so the bundle's file is never partial.
        val partFile = File.createTempFile("bundle", ".part", file.parentFile)
        partFile.bufferedWriter().use { out ->
            out.write(stringToWrite)
        }
        partFile.renameTo(file)
    }
}

/**
 * Builds a Volley GET request for this URL string; it is returned without being queued, so the
 * caller must add it.
 */
fun String.request(
        success: String.() -> (Unit),
        error: Exception.() -> (Unit)): StringRequest {

    // Volley calls these listeners with either the response body or the VolleyError, which reaches
    // error as an Exception receiver.
    return StringRequest(this, object : Response.Listener<String> {
        override fun onResponse(response: String) {
            success(response)
        }
    }, object : Response.ErrorListener {
        override fun onErrorResponse(exc: VolleyError) {
            error(exc)
        }
    })
}
