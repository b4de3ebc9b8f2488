/*
 * Downloads startup data when the device is online, stores it in AppData and persists it. The data
 * is localization strings, remote plugin configuration and the list of available localizations.
 * initialize is the entry point: it runs downloadData on the io scheduler, and downloadData merges
 * three loaders into one Completable. Each loader wraps a callback, an Rx source or a blocking
 * call as a Completable, and each is retried separately.
 */
package com.calletro.zapp.quickbrick.loader

import android.content.Context
import android.content.pm.PackageManager
import app.localization.LocalizationLoader
import com.calletro.loader.json.APPluginsLoader
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import com.calletro.util.asynctask.AsyncTaskListener
import com.calletro.util.server.ConnectionManager
import com.calletro.zapp.model.APAppMetaData
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.HashMap

object DataLoader {

    // Load failures are logged and swallowed so that startup always completes.
    @JvmStatic
    fun initialize(context: Context): Completable {
        // When offline, nothing is loaded or persisted and the returned Completable completes at
        // once.
        if (!APConnectivity.isConnected(context)) return Completable.complete()

        val appContext = context.applicationContext

        return Completable.create { emitter ->
            downloadData(appContext)
                .subscribeOn(Schedulers.io())
                .doOnError {
                    APLogger.error("DataLoader","DataLoader initialize error", it)
                    // An error is turned into completion, so callers never see it; persistAppData
                    // is skipped in that case.
                    emitter.onComplete()
                }
                .subscribe({
                    // Runs only when all three loads succeeded.
                    AppData.persistAppData(appContext)
                    emitter.onComplete()
                }, {})
        }
    }

    private fun downloadData(appContext: Context): Completable {
        // retry(3) resubscribes a failing load up to three more times (four attempts at most), and
        // each attempt runs the create block again, issuing a fresh request.
        val localization = loadLocalization().retry(retryCount)

        val plugins = loadPlugins(appContext).retry(retryCount)

        // The three loads run together, each to its end; their failures after retries arrive once,
        // as one error.
        return Completable.mergeArrayDelayError(
            localization,
            plugins,
            loadRemoteConfiguration().retry(retryCount)
        )
    }

    private fun loadPlugins(context: Context): Completable = Completable.create { emitter ->
        APPluginsLoader(
            context,
            object : AsyncTaskListener<String> {
                override fun onTaskComplete(data: String?) {
                    // A null result still completes the load and leaves the plugin configuration
                    // unchanged.
                    data?.let { PluginManager.getInstance().setRemotePluginConfiguration(it) }

                    emitter.onComplete()
                }

                override fun handleException(e: Exception) {
                    emitter.onError(e)
                }

                override fun onTaskStart() = Unit

            }
        ).doQuery()
    }

    private fun loadLocalization(): Completable =
        Completable.create { emitter ->
            LocalizationLoader(createMetaData())
                .getLocalization()
                .doOnError {
                    APLogger.error("DataLoader", "loadLocalization failed", it)
                    emitter.onError(it)
                }.subscribe({
                    // The strings are copied into a new HashMap before being stored.
                    AppData.setLocalizationStrings(HashMap(it))
                    emitter.onComplete()
                }, {})
        }

    private fun loadRemoteConfiguration(): Completable =
        Completable.fromAction {
            // A blocking GET; it runs on the io thread because subscribeOn in initialize applies
            // to this upstream work.
            val dataResult = ConnectionManager.doGet(
                getRemoteConfigurationUrl(),
                null
            )

            APLogger.debug("DataLoader", "remote_configurations data loaded $dataResult")

            // Malformed JSON or a missing "localizations" key throws here, which fails this load
            // and triggers its retries.
            val dataObject = JSONObject(dataResult)
            val localizationsObject = dataObject.getJSONObject("localizations")
            val localizationKeys = localizationsObject.keys()
            // Only the keys are kept: for example, {"localizations":{"en":{},"es":{}}} yields the
            // languages en and es.
            val availableLocalizations = localizationKeys.asSequence().toList()

            AppData.setAvailableLocalizations(availableLocalizations)
        }


    private fun getRemoteConfigurationUrl(): String {
        return try {
            val url = APAppMetaData.buildUrl("remote_configurations", "remote_configurations.json")

            APLogger.debug("DataLoader", "remote_configurations url $url")

            return url
        } catch (e: PackageManager.NameNotFoundException) {
            // The Throwable is raised inside fromAction, so it reaches subscribers as onError.
            throw Throwable("Failed to build remote_configurations url", e)
        }
    }

    private fun createMetaData(): APAppMetaData {
        val applicationStore = AppData.getApplicationStore()

        return APAppMetaData().apply {
            bundle_identifier = OSUtil.getBundleId()
            store = applicationStore.zappStore
            version = OSUtil.getZappAppVersion()
            // Without a stored locale the request language falls back to "en".
            language = if (AppData.getLocale() != null) {
                OSUtil.reverseJavaLocale()
            } else {
                "en"
            }
        }
    }

    /**
     * Extra attempts per load, used by each of the three retry calls.
     */
    private const val retryCount: Long = 3
}
