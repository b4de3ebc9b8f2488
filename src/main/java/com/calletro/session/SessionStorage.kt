/*
 * Synchronized map of maps: set creates a namespace on first use and replaces an existing key, and
 * get returns null for a missing key or namespace.
 */
package com.calletro.session

import com.calletro.storage.DEFAULT_NAMESPACE
import org.json.JSONObject

/**
 * In-memory values for this process, grouped by namespace as in LocalStorage.
 */
object SessionStorage {
    private val namespaces = HashMap<String, MutableMap<String, String>>()

    @JvmOverloads
    @Synchronized
    fun get(key: String, namespace: String = DEFAULT_NAMESPACE): String? = namespaces[namespace]?.get(key)

    @JvmOverloads
    @Synchronized
    fun set(key: String, value: String, namespace: String = DEFAULT_NAMESPACE) {
        namespaces.getOrPut(namespace) { LinkedHashMap() }[key] = value
    }

    /**
     * The namespace's items as a JSON object string; a null or empty namespace is the default one.
     */
    @Synchronized
    fun getAll(namespace: String?): String {
        val name = if (namespace.isNullOrEmpty()) DEFAULT_NAMESPACE else namespace
        // For example, after set("k", "v", "ns"), getAll("ns") gives {"k":"v"}, and an unknown
        // namespace gives {}.
        return JSONObject(namespaces[name] ?: emptyMap<String, String>()).toString()
    }
}
