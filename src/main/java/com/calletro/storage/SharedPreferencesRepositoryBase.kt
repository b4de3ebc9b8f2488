/*
 * Keeps string values grouped by namespace, one preference file per namespace named by
 * getFileName, by default CryptoUtil.md5 of the name. A file counts as a namespace only once it
 * holds the .namespace marker entry, and a separate registry file maps each namespace to its file
 * name. Opened files are cached in a map that every cache access locks.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.calletro.util.CryptoUtil

abstract class SharedPreferencesRepositoryBase(val context: Context) :
    StorageRepository {

    companion object {
        private const val NAMESPACE_NAME_TAG = ".namespace"
        private const val TAG = "SharedPreferencesRepositoryBase"
    }

    /**
     * Looks up without creating: an unmarked file yields null, and null is not cached, so later
     * calls read the file again.
     */
    private fun getExistingNamespace(namespace: String): SharedPreferences? {
        synchronized(namespaces) {
            val existing = namespaces[namespace]
            if (existing == null) {
                val maybe = getPreferences(getFileName(namespace))
                if (maybe.contains(NAMESPACE_NAME_TAG)) {
                    namespaces[namespace] = maybe
                    return maybe
                }
                return null
            }
            return existing
        }
    }

    /**
     * Creates the namespace, marker and registry entry included, if it does not exist yet; remove
     * does the same.
     */
    override fun get(key: String, namespace: String): String? {
        return getOrCreateNamespace(namespace).getString(key, null)
    }

    open fun getFileName(namespace: String): String = CryptoUtil.md5(namespace)

    /**
     * The returned map also contains the .namespace marker entry.
     */
    override fun getNamespace(namespace: String): Map<String, *>? {
        return getExistingNamespace(namespace)?.all
    }

    // Namespaces cache
    private val namespaces = HashMap<String, SharedPreferences>()

    fun getOrCreateNamespace(namespace: String): SharedPreferences {
        synchronized(namespaces) {
            val existing = namespaces[namespace]
            if (existing == null) {
                val fileName = getFileName(namespace)
                val prefs = getPreferences(fileName)
                // A marked file from an earlier run is reused without rewriting the marker or
                // registry.
                if (!prefs.contains(NAMESPACE_NAME_TAG)) {
                    prefs.edit().putString(NAMESPACE_NAME_TAG, namespace).apply()
                    registry.edit().putString(namespace, fileName).apply()
                }
                namespaces[namespace] = prefs
                return prefs
            }
            return existing
        }
    }

    override fun remove(key: String, namespace: String) {
        getOrCreateNamespace(namespace).edit().remove(key).apply()
    }

    /**
     * Below API 24 the file is only emptied, which also drops the marker, so it no longer counts
     * as a namespace.
     */
    override fun removeNamespace(namespace: String) {
        synchronized(namespaces) {
            namespaces.remove(namespace)
            registry.edit().remove(namespace).apply()

            val fileName = getFileName(namespace)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val prefs = getPreferences(fileName)
                if (prefs.contains(NAMESPACE_NAME_TAG)) {
                    prefs.edit().clear().apply()
                }
            } else {
                context.deleteSharedPreferences(fileName)
            }
        }

    }

    /**
     * A null value removes the key.
     */
    override fun set(key: String, value: String?, namespace: String) {
        getOrCreateNamespace(namespace)
            .edit()
            .putString(key, value)
            .apply()
    }

    override fun set(pairs: Map<String, String>, namespace: String) {
        // All pairs go through one editor and are written by a single apply.
        val edit = getOrCreateNamespace(namespace).edit()
        for ((key, value) in pairs) {
            edit.putString(key, value)
        }
        edit.apply()
    }

    abstract fun getPreferences(file: String): SharedPreferences

    abstract fun getRegistryName(): String

    private val registry: SharedPreferences by lazy {
        getPreferences(getRegistryName())
    }
}
