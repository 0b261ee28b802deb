package com.torbelix.xaero.map.spigot;

import java.util.logging.Logger;

/**
 * DetectionMode - Detects whether running on Spigot or Velocity
 */
public class DetectionMode {
    private static final Logger log = Logger.getLogger("XaeroMap");

    /**
     * Platform enum indicating which API is available
     */
    public enum Platform {
        SPIGOT,
        VELOCITY,
        UNKNOWN
    }

    /**
     * Detect which platform is being loaded.
     * Checks for Velocity API first, then falls back to Bukkit if Velocity not found.
     *
     * @param classLoader The classloader to use for checking class availability
     * @return The detected platform (SPIGOT, VELOCITY or UNKNOWN)
     */
    public static Platform detectPlatform(ClassLoader classLoader) {
        // The outer catch handles other exceptions, including a NullPointerException for a null
        // classLoader. Errors are not caught.
        try {
            try {
                // Try to load Velocity API class first
                classLoader.loadClass("com.velocitypowered.api.proxy.ProxyServer");
                log.info("Velocity API detected - switching to Velocity mode");
                return Platform.VELOCITY;
            } catch (ClassNotFoundException e) {
                // Velocity not found, try Spigot
                try {
                    classLoader.loadClass("org.bukkit.plugin.java.JavaPlugin");
                    log.info("Bukkit API detected - switching to Spigot mode");
                    return Platform.SPIGOT;
                } catch (ClassNotFoundException e1) {
                    // Neither found
                }
            }
        } catch (Exception ex) {
            log.warning("Error while detecting platform: " + ex);
        }

        // Reached when neither class loads and also after an exception, so failures report
        // UNKNOWN.
        log.warning("Unable to detect platform - not sure if running on Spigot or Velocity");
        return Platform.UNKNOWN;
    }
}
