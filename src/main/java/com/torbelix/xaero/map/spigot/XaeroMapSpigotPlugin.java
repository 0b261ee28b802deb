package com.torbelix.xaero.map.spigot;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.torbelix.xaero.map.common.ServerLevelIdProvider;
import org.bstats.bukkit.Metrics;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * XaeroMapSpigotPlugin - Entry point for the Spigot backend server plugin
 * 
 * Responsibilities:
 * - Initialize plugin on enable/disable
 * - Listen for Xaero plugin channel registration by players
 * - Send serverLevelId on channel registration and world change
 */
public class XaeroMapSpigotPlugin extends JavaPlugin implements Listener {
    /**
     * These channel names match the ones built on the Velocity side.
     */
    private static final String WORLDMAP_CHANNEL = "xaeroworldmap:main";
    private static final String MINIMAP_CHANNEL = "xaerominimap:main";

    public static Logger log;
    private int serverLevelId;

    @Override
    public void onEnable() {
        // Set up logger
        log = getLogger();
        log.info("=== Xaero'sMapPlugin-spigot starting ===");
        log.info("[DEBUG] onEnable() called");

        // Initialize server level ID
        serverLevelId = ServerLevelIdProvider.getOrCreateServerLevelId(getServer().getWorldContainer());
        log.info("[DEBUG] Server level ID initialized: " + serverLevelId);

        // Register plugin channels
        getServer().getMessenger().registerOutgoingPluginChannel(this, WORLDMAP_CHANNEL);
        getServer().getMessenger().registerOutgoingPluginChannel(this, MINIMAP_CHANNEL);

        // Register event listeners
        getServer().getPluginManager().registerEvents(this, this);
        log.info("[DEBUG] Plugin channels and events registered");

        // Initialize bStats metrics
        log.info("[DEBUG] About to initialize bStats...");
        try {
            // bStats plugin id for this Spigot build; the Velocity build uses its own.
            int pluginId = 31934;
            log.info("[DEBUG] Creating Metrics object with ID: " + pluginId);
            new Metrics(this, pluginId);
            log.info("[DEBUG] Metrics object created successfully");
            log.info("✓ bStats metrics enabled for plugin ID: " + pluginId);
        } catch (Exception ex) {
            log.warning("Failed to initialize bStats: " + ex.getMessage());
            log.warning("[DEBUG] Exception type: " + ex.getClass().getName());
            ex.printStackTrace();
        }
        log.info("[DEBUG] bStats initialization finished");

        log.info("✓ Xaero'sMapPlugin-spigot enabled with server level ID: " + serverLevelId);
    }

    @Override
    public void onDisable() {
        log.info("=== Xaero'sMapPlugin-spigot shutting down ===");
        // Unregisters every outgoing channel this plugin registered.
        getServer().getMessenger().unregisterOutgoingPluginChannel(this);
        log.info("✓ Xaero'sMapPlugin-spigot disabled");
    }
    /**
     * Send serverLevelId when a player registers one of the Xaero plugin channels
     */
    @EventHandler
    public void onPlayerRegisterChannel(PlayerRegisterChannelEvent event) {
        String channel = event.getChannel();

        // Reacts only when the client announces one of the Xaero channels. The id is sent on that
        // channel alone.
        if (!channel.equals(WORLDMAP_CHANNEL) && !channel.equals(MINIMAP_CHANNEL)) {
            return;
        }

        sendServerLevelId(event.getPlayer(), channel);
    }

    /**
     * Send serverLevelId to player when they change world
     */
    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        // Sent on both channels because the player may run either mod.
        sendServerLevelId(player, WORLDMAP_CHANNEL);
        sendServerLevelId(player, MINIMAP_CHANNEL);
    }


    /**
     * Send serverLevelId to player on specified channel
     */
    private void sendServerLevelId(Player player, String channel) {
        // The payload is 5 bytes: a zero byte, then the id as a big-endian int. Id 1 gives 00 00
        // 00 00 01. The Velocity side sends the same layout.
        ByteArrayDataOutput bytes = ByteStreams.newDataOutput();
        bytes.writeByte(0);
        bytes.writeInt(serverLevelId);
        player.sendPluginMessage(this, channel, bytes.toByteArray());
    }
}
