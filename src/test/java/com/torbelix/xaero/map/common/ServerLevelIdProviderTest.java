/*
 * Checks that the first call writes a new id to xaeromap.txt as "id:" and the number, that a later
 * call returns the same id, and that other content gives 0.
 */
package com.torbelix.xaero.map.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerLevelIdProviderTest {
    @TempDir
    Path folder;

    @Test
    void createsReadsAndRefusesOtherFormats() throws Exception {
        int id = ServerLevelIdProvider.getOrCreateServerLevelId(folder.toFile());
        assertEquals("id:" + id, Files.readString(folder.resolve("xaeromap.txt")));
        assertEquals(id, ServerLevelIdProvider.getOrCreateServerLevelId(folder.toFile()));

        // Each content overwrites the stored file first; an empty file and an unknown prefix must
        // both give 0.
        for (String content : new String[] {"", "level:5"}) {
            Files.writeString(folder.resolve("xaeromap.txt"), content);
            assertEquals(0, ServerLevelIdProvider.getOrCreateServerLevelId(folder.toFile()));
        }
    }
}
