// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Bukkit's event also gives the world left.
 */
public class PlayerChangedWorldEvent extends Event {
    private final Player player;

    public PlayerChangedWorldEvent(Player player) {
        this.player = player;
    }

    public final Player getPlayer() {
        return player;
    }
}
