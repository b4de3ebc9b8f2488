/*
 * Opens private-mode preference files for the base namespace store and, on construction, copies
 * each JSON-string entry of the legacy zapp file into a namespace of the same name, then empties
 * that file and deletes it on API 24 and up.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.calletro.util.APLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

class SharedPreferencesRepository(context: Context) : SharedPreferencesRepositoryBase(context) {

    companion object {
        private const val TAG = "SharedPreferencesRepository"
    }

    override fun getPreferences(file: String): SharedPreferences =
        context.getSharedPreferences(file, Context.MODE_PRIVATE)

    override fun getRegistryName() = "namespace_registry"

    /**
     * Runs after the base constructor, so the namespace cache and lazy registry already exist when
     * migrate uses them.
     */
    init {
        migrate()
    }

    // Moves namespaces stored as JSON strings in the legacy "zapp" file into their own files
    private fun migrate() {
        val zapp = getPreferences(ZAPP_NAMESPACE)
        // The legacy file is empty after a completed migration on older APIs, so later launches
        // stop here.
        if (zapp.all.isEmpty()) {
            return
        }
        for ((namespace, serialized) in zapp.all) {
            if (serialized !is String) {
                continue
            }
            try {
                APLogger.debug(TAG, "Migrating namespace $namespace")
                val prefs = getOrCreateNamespace(namespace).edit()
                // For example {"a":1,"b":[2]} stores a as "1" and b as "[2]".
                for ((key, value) in
                Gson().fromJson(serialized, JsonObject::class.java).entrySet()) {
                    // A nested object or array is kept as its JSON text; a JSON null stores no key.
                    prefs.putString(key, if (value.isJsonPrimitive) value.asString
                        else if (value.isJsonNull) null else value.toString())
                }
                prefs.apply()
            } catch (e: Exception) {
                APLogger.error(TAG, "Failed to migrate namespace $namespace", e)
                e.printStackTrace()
            }
        }

        // The legacy file is cleared even when some namespaces failed or held non-string values,
        // so those entries are dropped.
        zapp.edit().clear().apply()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(ZAPP_NAMESPACE)
        }
    }
}
