/*
 * Declares namespaced string storage; the operator functions allow repo[key, namespace] reads and
 * repo[key, namespace] = value writes.
 */
package com.calletro.storage

interface StorageRepository {
    operator fun get(key: String, namespace: String): String?

    fun getNamespace(namespace: String): Map<String, *>?

    fun remove(key: String, namespace: String)

    fun removeNamespace(namespace: String)

    operator fun set(key: String, value: String?, namespace: String)

    operator fun set(pairs: Map<String, String>, namespace: String)
}
