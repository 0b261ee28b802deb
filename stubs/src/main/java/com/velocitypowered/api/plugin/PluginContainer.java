// Stand-in for the Velocity API: a loaded plugin.
package com.velocitypowered.api.plugin;

public interface PluginContainer {
}
