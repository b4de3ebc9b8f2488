/*
 * Declares the namespace LocalStorage uses whenever a caller passes none.
 */
@file:JvmName("LocalStorageKt")

package com.calletro.storage

const val DEFAULT_NAMESPACE = "calletro.v2"
