/*
 * Checks that detection follows the APIs a class loader can load: both give VELOCITY, org.bukkit
 * alone gives SPIGOT, and neither gives UNKNOWN.
 */
package com.torbelix.xaero.map.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torbelix.xaero.map.spigot.DetectionMode.Platform;

import org.junit.jupiter.api.Test;

class DetectionModeTest {
    @Test
    void detectsTheApiThatLoads() {
        ClassLoader both = getClass().getClassLoader();
        // A null parent leaves only JDK classes, so org.bukkit names, delegated to the test's
        // loader, are the only API that loads.
        ClassLoader bukkitOnly = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                return name.startsWith("org.bukkit.") ? both.loadClass(name) : super.findClass(name);
            }
        };
        assertEquals(Platform.VELOCITY, DetectionMode.detectPlatform(both));
        assertEquals(Platform.SPIGOT, DetectionMode.detectPlatform(bukkitOnly));
        assertEquals(Platform.UNKNOWN, DetectionMode.detectPlatform(new ClassLoader(null) { }));
    }
}
