// Stand-in for the Bukkit API: a player on the server.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;

public interface Player {
    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
