/*
 * Stores namespaced preferences in encrypted form by plugging three overrides into
 * SharedPreferencesRepositoryBase. File names and the registry name get a secure_ prefix, which
 * keeps them apart from plain files, and each file is opened through EncryptedSharedPreferences.
 * The master key is built lazily on first use and then shared by every file the instance opens.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.calletro.util.APLogger

open class SecureSharedPreferencesRepository(context: Context) :
        SharedPreferencesRepositoryBase(context) {

    companion object {
        private const val TAG = "SecureSharedPreferencesRepository"
    }

    /**
     * This only logs a warning, and construction still goes ahead on older API levels.
     */
    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            APLogger.warn(
                    TAG,
                    "SecureSharedPreferencesRepository used on device with " +
                            "API level below 21, this is not officially supported."
            )
        }
    }

    /**
     * TAG doubles as the keystore alias of the master key.
     */
    private val masterKey: MasterKey by lazy {
        MasterKey.Builder(context, TAG)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
    }

    override fun getFileName(namespace: String): String =
            "secure_${super.getFileName(namespace)}"

    /**
     * Preference keys use deterministic AES256_SIV so that lookups by key still match, and values
     * use AES256_GCM.
     */
    override fun getPreferences(file: String): SharedPreferences = EncryptedSharedPreferences.create(
            context,
            file,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun getRegistryName(): String = "secure_namespace_registry"
}
