// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;

public interface Player {
    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
