package com.calletro.audience.model

import com.google.gson.annotations.SerializedName

/**
 * The events endpoint takes events in batches.
 */
class EventBatch(@SerializedName("events") val events: List<Event>)
