package com.calletro.reactnative.utils

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

/**
 * Builds a Volley GET request for this URL string; it is returned without being queued, so the
 * caller must add it.
 */
fun String.request(
        success: String.() -> (Unit),
        error: Exception.() -> (Unit)): StringRequest {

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
