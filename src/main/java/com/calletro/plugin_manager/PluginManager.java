/*
 * Single registry of plugins. setRemotePluginConfiguration rebuilds the configured map by type and
 * initiates every parsed plugin; after that, enable and disable calls add or drop initiated
 * entries by identifier while the configuration stays as loaded. All public methods synchronize on
 * the one instance, so nested calls such as enableAllPlugins into enablePlugin reenter the same
 * lock.
 */
package com.calletro.plugin_manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the configured plugins, by type, and the initiated ones, by identifier.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public Map<Plugin.Type, List<Plugin>> pluginsMap = new HashMap<>();

    /**
     * Insertion-ordered, so getInitiatedPlugins returns plugins in configuration order, and a
     * re-enabled plugin moves to the end.
     */
    private final Map<String, InitiatedPlugin> initiatedPlugins = new LinkedHashMap<>();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * A configured plugin and the instance of its class (null when the class can't be created).
     */
    public static class InitiatedPlugin {
        public final Plugin plugin;
        public final Object instance;

        public InitiatedPlugin(Plugin plugin, Object instance) {
            this.plugin = plugin;
            this.instance = instance;
        }
    }

    /**
     * Replaces the configured plugins with those in the JSON and initiates each one.
     */
    public synchronized void setRemotePluginConfiguration(String json) {
        Map<Plugin.Type, List<Plugin>> configured = new HashMap<>();
        // Cleared before parsing, so plugins from the old configuration are dropped; if an
        // identifier repeats, the last plugin's instance is kept, while both plugins stay in
        // pluginsMap.
        initiatedPlugins.clear();
        for (Plugin plugin : new Parser().parsePlugins(json)) {
            configured.computeIfAbsent(plugin.type, type -> new ArrayList<>()).add(plugin);
            initiate(plugin);
        }
        // Assigned only after the loop, so pluginsMap never holds a half-built map.
        pluginsMap = configured;
    }

    public synchronized InitiatedPlugin getInitiatedPlugin(String identifier) {
        return initiatedPlugins.get(identifier);
    }

    public synchronized List<InitiatedPlugin> getInitiatedPlugins(Plugin.Type type) {
        List<InitiatedPlugin> result = new ArrayList<>();
        for (InitiatedPlugin initiated : initiatedPlugins.values()) {
            if (initiated.plugin.type == type) {
                result.add(initiated);
            }
        }
        return result;
    }

    public synchronized boolean enablePlugin(String identifier) {
        Plugin plugin = findConfigured(identifier);
        if (plugin == null) {
            return false;
        }
        // An already initiated plugin keeps its instance; only a missing one gets a fresh instance
        // from createNewInstance.
        if (!initiatedPlugins.containsKey(identifier)) {
            initiate(plugin);
        }
        return true;
    }

    public synchronized boolean disablePlugin(String identifier) {
        if (findConfigured(identifier) == null) {
            return false;
        }
        // Only the instance is removed; the plugin stays configured, so enablePlugin can create a
        // new one. Returns true even when nothing was initiated.
        initiatedPlugins.remove(identifier);
        return true;
    }

    public synchronized boolean enableAllPlugins(Plugin.Type type) {
        List<Plugin> plugins = configuredOfType(type);
        for (Plugin plugin : plugins) {
            enablePlugin(plugin.identifier);
        }
        // True when the type has any configured plugins, even if all of them were already enabled.
        return !plugins.isEmpty();
    }

    public synchronized boolean disableAllPlugins(Plugin.Type type) {
        List<Plugin> plugins = configuredOfType(type);
        for (Plugin plugin : plugins) {
            initiatedPlugins.remove(plugin.identifier);
        }
        return !plugins.isEmpty();
    }

    private List<Plugin> configuredOfType(Plugin.Type type) {
        // A null type, or a type with no plugins, yields an empty list; otherwise this is
        // pluginsMap's own list.
        List<Plugin> plugins = type == null ? null : pluginsMap.get(type);
        return plugins == null ? new ArrayList<>() : plugins;
    }

    private void initiate(Plugin plugin) {
        initiatedPlugins.put(plugin.identifier, new InitiatedPlugin(plugin, plugin.createNewInstance()));
    }

    private Plugin findConfigured(String identifier) {
        for (List<Plugin> plugins : pluginsMap.values()) {
            for (Plugin plugin : plugins) {
                // The first match in map iteration order wins; a null identifier never matches.
                if (plugin.identifier != null && plugin.identifier.equals(identifier)) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
