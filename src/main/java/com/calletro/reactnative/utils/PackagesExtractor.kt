/*
 * Turns class names into ReactPackage instances through reflection and keeps the input order.
 */
package com.calletro.reactnative.utils

import com.calletro.util.APLogger
import com.facebook.react.ReactPackage

/**
 * Creates React packages by class name; a name that can't be created is logged and skipped.
 */
class PackagesExtractor {
    fun getReactPackagesForNames(names: List<String>): List<ReactPackage> = names.mapNotNull { name ->
        try {
            // Needs a no-argument constructor; a class that isn't a ReactPackage fails the cast
            // and is skipped, just like a missing class.
            Class.forName(name).getDeclaredConstructor().newInstance() as ReactPackage
        } catch (e: Exception) {
            APLogger.error("PackagesExtractor", "Can't create React package $name", e)
            null
        }
    }
}
