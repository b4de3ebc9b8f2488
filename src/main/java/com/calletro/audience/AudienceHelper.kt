/*
 * Builds one app_presented analytics event from app properties and device details, wraps it in an
 * EventBatch as JSON and posts it to the events endpoint. reportAppPresented runs the observable's
 * body on the IO scheduler, where the event is built, the blocking POST runs and the response is
 * emitted; the two listener objects only log the outcome.
 */
package com.calletro.audience

import android.content.Context
import android.util.Log
import com.calletro.audience.model.Event
import com.calletro.audience.model.EventBatch
import com.calletro.identityservice.UUIDUtil
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import com.calletro.util.server.ConnectionManager
import com.google.gson.GsonBuilder
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.UUID

class AudienceHelper {

    val APP_PRESENTED: String = "app_presented"
    /**
     * Read once per instance; when the eventsUrl property is null the fixed default endpoint is
     * used.
     */
    val EVENT_URL: String = AppData.getProperty("eventsUrl") ?: "https://track.analytics.example/events/v1/"

    object ReportSuccessListener : Action1<String> {
        override fun call(s: String?) {
            Log.d("AudienceHelper", "Reported App Presented Event")
        }
    }

    object ReportErrorListener : Action1<Throwable> {
        override fun call(e: Throwable?) {
            Log.d("AudienceHelper", "Could Not Report App Presented Event: " + e?.message)
        }
    }

    fun reportAppPresented(context: Context) {
        // subscribeOn moves the whole create body, including the blocking POST, onto an IO thread,
        // and failures surface only through ReportErrorListener, never to the caller.
        createAppPresentedObservable(context).subscribeOn(Schedulers.io()).subscribe(ReportSuccessListener, ReportErrorListener)
    }

    private fun createAppPresentedObservable(context: Context): Observable<String> {
        return Observable.create<String>({ emitter: Emitter<String> ->
            val eventInfo = generateAppPresentedEvent(context)
            try {
                // Setup Headers
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"

                // Wrap our one event object in a list payload
                val gson = GsonBuilder().serializeNulls().create()
                // Because serializeNulls is set, event fields left null, such as a missing
                // property, appear as explicit nulls in the JSON rather than being dropped.
                val json = gson.toJson(EventBatch(listOf(eventInfo)))
                // The response string is the single emitted item, followed by completion.
                emitter.onNext(ConnectionManager.doPost(EVENT_URL, json, headers))
                emitter.onCompleted()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }, Emitter.BackpressureMode.BUFFER)

    }


    private fun generateAppPresentedEvent(context: Context) : Event {

        val event = Event.Builder()

        event.eventName(APP_PRESENTED)
        event.eventId(UUID.randomUUID().toString())
        // Epoch milliseconds, sent as a string.
        event.timestamp(System.currentTimeMillis().toString())
        event.accountId(AppData.getCrossDomainAccountId())
        event.zappVersionId(AppData.getProperty("zappVersionId"))

        event.appFamilyId(AppData.getProperty("appFamilyId"))
        event.bundleId(OSUtil.getPackageName()) // bundle_id
        event.appVersion(OSUtil.getAppVersion(context))
        event.sdkVersion(AppData.getProperty("ZappSdkVersion"))
        // On a TV device this gives "tv android", otherwise "mobile android".
        event.platform((if(OSUtil.isTv()) "tv" else "mobile") + " android")
        event.deviceModel(OSUtil.getDeviceModel())
        event.os("android")
        event.osVersion(OSUtil.getAPIVersion().toString())
        event.deviceId(UUIDUtil.getUUID(context))

        // Build and return event
        return event.build()
    }


}
