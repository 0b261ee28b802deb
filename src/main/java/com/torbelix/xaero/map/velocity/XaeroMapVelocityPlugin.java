/*
 * Runs on a Velocity proxy and gives each backend server its own random integer Xaero ID, then
 * sends that ID to a player on both Xaero channels after they connect to that backend. On proxy
 * initialize it registers the channels, makes sure the data directory exists, has the shared
 * provider create or read xaeromap.txt there, and loads the name-to-ID mapping from a properties
 * file. The mapping must be loaded before any connection lookup. The in-memory map and the set of
 * used IDs change together, and the whole file is rewritten each time a backend receives a new ID.
 */
package com.torbelix.xaero.map.velocity;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.inject.Inject;
import org.bstats.charts.SimplePie;
import org.bstats.velocity.Metrics;
import com.torbelix.xaero.map.common.ServerLevelIdProvider;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * XaeroMapVelocityPlugin - Entry point for the Velocity proxy plugin
 *
 * Assigns and persists a separate Xaero ID for each backend server.
 */
@Plugin(
    id = "xaero-map-pl-velocity",
    name = "Xaero'sMapPlugin-velocity",
    version = "${version}",
    description = "Adds server side support for Xaero's map mods",
    authors = {"Example Dev"}
)
public class XaeroMapVelocityPlugin {
    // These are the same namespace:main channel names that the Spigot plugin uses as plain
    // strings, so clients get the same payload format through either platform.
    private static final ChannelIdentifier WORLDMAP_CHANNEL = MinecraftChannelIdentifier.create("xaeroworldmap", "main");
    private static final ChannelIdentifier MINIMAP_CHANNEL = MinecraftChannelIdentifier.create("xaerominimap", "main");

    private final ProxyServer proxyServer;
    private final Logger logger;
    private final Path dataDirectory;
    private final Metrics.Factory metricsFactory;
    // Keys created at runtime are normalized backend names, but keys read from the file are used
    // exactly as stored. usedIds holds every value in the map, so generateUniqueId never hands out
    // an ID already assigned to another backend.
    private final Map<String, Integer> backendServerIds = new HashMap<>();
    private final Set<Integer> usedIds = new HashSet<>();
    // Stays null until onProxyInitialize sets it, so loading and saving only work after
    // initialization.
    private Path backendIdsFile;

    @Inject
    public XaeroMapVelocityPlugin(ProxyServer proxyServer, Logger logger, @DataDirectory Path dataDirectory, Metrics.Factory metricsFactory) {
        this.proxyServer = proxyServer;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
        this.metricsFactory = metricsFactory;
    }

    @Subscribe
    public void onProxyInitialize(ProxyInitializeEvent event) {
        logger.info("=== Xaero'sMapPlugin-velocity starting ===");

        // Register plugin channels
        proxyServer.getChannelRegistrar().register(WORLDMAP_CHANNEL);
        proxyServer.getChannelRegistrar().register(MINIMAP_CHANNEL);

        // The directory has to exist before the provider writes xaeromap.txt and before
        // saveBackendServerIds opens the properties file for writing.
        File dataFolder = dataDirectory.toFile();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        // Create (or load) the proxy-level Xaero world id.
        ServerLevelIdProvider.getOrCreateServerLevelId(dataFolder);

        backendIdsFile = dataDirectory.resolve("backend-server-ids.properties");
        // This runs during initialization, so backends that already have an ID keep it across
        // restarts instead of getting a new one on their first connection.
        loadBackendServerIds();

        logger.info("✓ Xaero'sMapPlugin-velocity enabled. Per-backend Xaero IDs loaded: {}", backendServerIds.size());

        // Initialize bStats metrics
        try {
            int pluginId = 31935;
            // The pie chart supplier reads the map size each time bStats collects data, so it also
            // counts backends that receive IDs after startup.
            Metrics metrics = metricsFactory.make(this, pluginId);

            // Add custom chart to track backend server count
            metrics.addCustomChart(new SimplePie(
                "backend_servers_count",
                () -> String.valueOf(backendServerIds.size())
            ));

            logger.info("✓ bStats metrics enabled for plugin ID: {}", pluginId);
        } catch (Exception ex) {
            // A metrics failure is only logged, and channel handling continues without it.
            logger.error("Failed to initialize bStats metrics: {}", ex.getMessage());
        }
    }

    @Subscribe
    public void onProxyShutdown(ProxyShutdownEvent event) {
        logger.info("=== Xaero'sMapPlugin-velocity shutting down ===");
        logger.info("✓ Xaero'sMapPlugin-velocity disabled");
    }

    /**
     * Track when player joins a new backend server
     * Send the correct per-backend Xaero ID on plugin channels
     */
    @Subscribe
    public void onServerConnected(ServerConnectedEvent event) {
        String backendName = event.getServer().getServerInfo().getName();
        // The ID is resolved right away on the event thread, which may create an ID and save the
        // file. The delayed task only captures the player and this int value.
        int backendLevelId = getOrCreateBackendLevelId(backendName);

        // Send the ID after a short delay
        proxyServer.getScheduler().buildTask(this, () -> sendServerLevelId(event.getPlayer(), backendLevelId))
                .delay(100, TimeUnit.MILLISECONDS)
                .schedule();
    }

    /**
     * Log plugin messages seen on the Xaero channels (debugging only)
     */
    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        ChannelIdentifier channel = event.getIdentifier();
        if (channel.equals(WORLDMAP_CHANNEL) || channel.equals(MINIMAP_CHANNEL)) {
            logger.debug("Received plugin message on channel: {}", channel.getId());
        }
    }

    // The payload is a single zero byte followed by the ID as a 4-byte big-endian int. For
    // example, ID 1 becomes 00 00 00 00 01. The same array is sent on both channels.
    private void sendServerLevelId(Player player, int serverLevelId) {
        ByteArrayDataOutput bytes = ByteStreams.newDataOutput();
        bytes.writeByte(0);
        bytes.writeInt(serverLevelId);
        byte[] data = bytes.toByteArray();
        player.sendPluginMessage(WORLDMAP_CHANNEL, data);
        player.sendPluginMessage(MINIMAP_CHANNEL, data);
    }


    // Names are normalized first, so " Lobby " and "lobby" share one ID. When no ID is found, a
    // new one is drawn, stored in both collections and written to disk before it is returned.
    private int getOrCreateBackendLevelId(String backendName) {
        String key = normalizeBackendName(backendName);
        Integer existing = backendServerIds.get(key);
        if (existing != null) {
            return existing;
        }

        int newId = generateUniqueId();
        backendServerIds.put(key, newId);
        usedIds.add(newId);
        saveBackendServerIds();

        logger.info("Assigned new Xaero ID {} for backend '{}'", newId, backendName);
        return newId;
    }

    // The loop draws again whenever the candidate is already in usedIds. With 2^32 possible
    // values, a repeat draw is rarely needed.
    private int generateUniqueId() {
        int candidate;
        do {
            candidate = ThreadLocalRandom.current().nextInt();
        } while (usedIds.contains(candidate));
        return candidate;
    }

    // Both collections are cleared first, so a missing file leaves the plugin with no assignments.
    // A value that is not an int skips only that entry. An IOException keeps any entries already
    // copied over.
    private void loadBackendServerIds() {
        backendServerIds.clear();
        usedIds.clear();

        if (!Files.exists(backendIdsFile)) {
            return;
        }

        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(backendIdsFile)) {
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                String value = properties.getProperty(key);
                try {
                    int id = Integer.parseInt(value);
                    backendServerIds.put(key, id);
                    usedIds.add(id);
                } catch (NumberFormatException ex) {
                    logger.warn("Ignoring invalid Xaero backend ID '{}' for key '{}'", value, key);
                }
            }
        } catch (IOException ex) {
            logger.error("Failed to load backend Xaero IDs from {}", backendIdsFile, ex);
        }
    }

    // The file is rebuilt from the whole map on every save, in HashMap iteration order. If writing
    // fails, the in-memory IDs keep working but are lost on restart.
    private void saveBackendServerIds() {
        Properties properties = new Properties();
        for (Map.Entry<String, Integer> entry : backendServerIds.entrySet()) {
            properties.setProperty(entry.getKey(), Integer.toString(entry.getValue()));
        }

        try (OutputStream out = Files.newOutputStream(backendIdsFile)) {
            properties.store(out, "Xaero backend server IDs");
        } catch (IOException ex) {
            logger.error("Failed to persist backend Xaero IDs to {}", backendIdsFile, ex);
        }
    }

    // Locale.ROOT keeps lowercasing the same on every system locale, so "Survival " always becomes
    // "survival".
    private String normalizeBackendName(String backendName) {
        return backendName.toLowerCase(Locale.ROOT).trim();
    }

}
