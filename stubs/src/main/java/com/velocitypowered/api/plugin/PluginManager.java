// Stand-in for the Velocity API: knows the loaded plugins.
package com.velocitypowered.api.plugin;

import java.util.Optional;

public interface PluginManager {
    Optional<PluginContainer> fromInstance(Object instance);
}
