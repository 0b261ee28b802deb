// Stand-in for the Bukkit API: the server a plugin runs in.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    File getWorldContainer();

    Messenger getMessenger();

    PluginManager getPluginManager();
}
