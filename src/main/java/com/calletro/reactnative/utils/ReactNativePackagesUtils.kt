/*
 * Gathers the React Native package names that plugins declare and resolves them to ReactPackage
 * instances. inject must be called first. Until then pluginManagerInstance is null, and both
 * getters produce empty results. Only plugins flagged isRNPlugin add names. A name is kept only
 * the first time it appears.
 */
package com.calletro.reactnative.utils

import com.calletro.plugin_manager.PluginManager
import com.facebook.react.ReactPackage

class ReactNativePackagesUtils {
    private var pluginManagerInstance : PluginManager? = null

    val allReactNativePackageNames: List<String>
        get() {
            val rnPackageNames = ArrayList<String>()

            // Walks every plugin list in the map, skipping empty ones.
            pluginManagerInstance?.pluginsMap?.values
                    ?.filter { it.size > 0 }
                    ?.forEach { pluginsList ->
                        pluginsList
                                .filter { it.isRNPlugin }
                                .forEach { plugin ->
                                    plugin.reactPackages
                                            .filterNot { rnPackageNames.contains(it) }
                                            .forEach { rnPackageNames.add(it) }
                                }
                    }
            return rnPackageNames
        }

    val packagesFromPluginConfiguration: List<ReactPackage>
        get(){
            val packagesExtractor = PackagesExtractor()
            // The names are recomputed on each call and passed in first-seen order.
            return packagesExtractor.getReactPackagesForNames(allReactNativePackageNames)
        }

    fun inject(pluginManager: PluginManager) {
        this.pluginManagerInstance = pluginManager
    }
}
