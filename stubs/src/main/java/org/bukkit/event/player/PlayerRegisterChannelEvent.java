// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerRegisterChannelEvent extends Event {
    private final Player player;
    private final String channel;

    public PlayerRegisterChannelEvent(Player player, String channel) {
        this.player = player;
        this.channel = channel;
    }

    public final Player getPlayer() {
        return player;
    }

    public final String getChannel() {
        return channel;
    }
}
