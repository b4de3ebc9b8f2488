/*
 * Immutable analytics event assembled through its Builder. Each setter call records one nullable
 * string, and build copies all of them into the event's read-only properties, which Gson writes
 * under the snake_case keys of their annotations. The private constructor makes Builder.build the
 * only way to create an event.
 */
package com.calletro.audience.model

import com.google.gson.annotations.SerializedName

/**
 * One analytics event, sent with snake_case names.
 */
class Event private constructor(builder: Builder) {
    /**
     * Each property is read from the builder once, at construction, so later builder calls don't
     * change an event that was already built.
     */
    @SerializedName("event_name") val eventName = builder.eventName
    @SerializedName("event_id") val eventId = builder.eventId
    @SerializedName("timestamp") val timestamp = builder.timestamp
    @SerializedName("account_id") val accountId = builder.accountId
    @SerializedName("zapp_version_id") val zappVersionId = builder.zappVersionId
    @SerializedName("app_family_id") val appFamilyId = builder.appFamilyId
    @SerializedName("bundle_id") val bundleId = builder.bundleId
    @SerializedName("app_version") val appVersion = builder.appVersion
    @SerializedName("sdk_version") val sdkVersion = builder.sdkVersion
    @SerializedName("platform") val platform = builder.platform
    @SerializedName("device_model") val deviceModel = builder.deviceModel
    @SerializedName("os") val os = builder.os
    @SerializedName("os_version") val osVersion = builder.osVersion
    @SerializedName("device_id") val deviceId = builder.deviceId

    /**
     * Builder properties can be read from outside but are set only through the fluent methods
     * below; an unset one stays null, and build checks none of them.
     */
    class Builder {
        var eventName: String? = null; private set
        var eventId: String? = null; private set
        var timestamp: String? = null; private set
        var accountId: String? = null; private set
        var zappVersionId: String? = null; private set
        var appFamilyId: String? = null; private set
        var bundleId: String? = null; private set
        var appVersion: String? = null; private set
        var sdkVersion: String? = null; private set
        var platform: String? = null; private set
        var deviceModel: String? = null; private set
        var os: String? = null; private set
        var osVersion: String? = null; private set
        var deviceId: String? = null; private set

        /**
         * apply returns the builder itself so that calls chain, e.g.
         * Builder().eventName("play").os("android").build(); calling a setter twice keeps the last
         * value.
         */
        fun eventName(value: String?) = apply { eventName = value }
        fun eventId(value: String?) = apply { eventId = value }
        fun timestamp(value: String?) = apply { timestamp = value }
        fun accountId(value: String?) = apply { accountId = value }
        fun zappVersionId(value: String?) = apply { zappVersionId = value }
        fun appFamilyId(value: String?) = apply { appFamilyId = value }
        fun bundleId(value: String?) = apply { bundleId = value }
        fun appVersion(value: String?) = apply { appVersion = value }
        fun sdkVersion(value: String?) = apply { sdkVersion = value }
        fun platform(value: String?) = apply { platform = value }
        fun deviceModel(value: String?) = apply { deviceModel = value }
        fun os(value: String?) = apply { os = value }
        fun osVersion(value: String?) = apply { osVersion = value }
        fun deviceId(value: String?) = apply { deviceId = value }

        /**
         * Every call makes a new Event, so one builder can produce several events that share the
         * values set so far.
         */
        fun build() = Event(this)
    }
}
