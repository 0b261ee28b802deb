// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

/**
 * Bukkit's Server declares many more methods.
 */
public interface Server {
    File getWorldContainer();

    Messenger getMessenger();

    PluginManager getPluginManager();
}
