/*
 * Runs the built plugin in SpigotServer and checks which players receive the server level id and
 * on which channels, and that a world change fails after stop.
 */
package com.torbelix.xaero.map.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import example.SpigotServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XaeroMapSpigotPluginTest {
    @TempDir
    File folder;

    @Test
    void sendsTheServerLevelIdOnXaeroChannelsUntilDisabled() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SpigotServer server = new SpigotServer(new File("target/classes"), folder, new PrintStream(out, true));
        // The file holds "id:" and the number, so substring(3) leaves just the number.
        int id = Integer.parseInt(Files.readString(new File(folder, "xaeromap.txt").toPath()).substring(3));
        // The expected payload is a zero byte, then the id as a big-endian int: id 7 prints " [0,
        // 0, 0, 0, 7]".
        String bytes = " " + Arrays.toString(ByteBuffer.allocate(5).put((byte) 0).putInt(id).array()) + "\n";

        server.command("register alex xaeroworldmap:main");
        // minecraft:brand is not a Xaero channel, so registering it must send nothing.
        server.command("register alex minecraft:brand");
        server.command("register alex xaerominimap:main");
        server.command("world bob");
        assertEquals("alex <- xaeroworldmap:main" + bytes + "alex <- xaerominimap:main" + bytes
                + "bob <- xaeroworldmap:main" + bytes + "bob <- xaerominimap:main" + bytes, out.toString());

        server.stop();
        assertThrows(IllegalStateException.class, () -> server.command("world bob"));
    }
}
