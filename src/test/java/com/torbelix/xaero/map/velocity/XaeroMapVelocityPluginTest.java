/*
 * Runs the built plugin in VelocityProxy and checks that each backend gets an id from
 * backend-server-ids.properties, and that a new id for an unknown backend is saved and reused
 * after a restart.
 */
package com.torbelix.xaero.map.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.VelocityProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XaeroMapVelocityPluginTest {
    @TempDir
    Path folder;

    @Test
    void sendsAndKeepsAnIdPerBackend() throws Exception {
        Path ids = folder.resolve("plugins/xaero-map-pl-velocity/backend-server-ids.properties");
        Files.createDirectories(ids.getParent());
        Files.writeString(ids, "lobby=42\nbroken=x\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VelocityProxy proxy = new VelocityProxy(new File("target/classes"), folder, new PrintStream(out, true));
        // Splitting with a limit of 3 keeps the trailing space, so the lookup of lobby must ignore
        // both it and the capital letter.
        proxy.command("connect alex Lobby ");
        // Nothing may be printed during the connect event itself; the messages show only once stop
        // has run.
        assertEquals("", out.toString());
        proxy.command("connect bob survival");
        proxy.stop();
        Properties saved = new Properties();
        saved.load(new StringReader(Files.readString(ids)));
        int survival = Integer.parseInt(saved.getProperty("survival"));
        assertEquals(received("alex", 42) + received("bob", survival), out.toString());

        out.reset();
        // A new proxy over the same folder must read the saved id back, here for "Survival".
        proxy = new VelocityProxy(new File("target/classes"), folder, new PrintStream(out, true));
        proxy.command("connect carl Survival");
        proxy.stop();
        assertEquals(received("carl", survival), out.toString());
    }

    /**
     * Builds the expected output for one player: the id on the world map channel, then on the
     * minimap channel.
     */
    private static String received(String player, int id) {
        String bytes = " " + Arrays.toString(ByteBuffer.allocate(5).put((byte) 0).putInt(id).array()) + "\n";
        return player + " <- xaeroworldmap:main" + bytes + player + " <- xaerominimap:main" + bytes;
    }
}
