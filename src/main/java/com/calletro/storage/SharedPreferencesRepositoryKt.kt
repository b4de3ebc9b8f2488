/*
 * Names the legacy file that SharedPreferencesRepository migrates from and then removes.
 */
package com.calletro.storage

const val ZAPP_NAMESPACE = "zapp"
