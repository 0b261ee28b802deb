package com.torbelix.xaero.map.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Logger;

/**
 * ServerLevelIdProvider - Handles reading/creating Xaero Map server IDs
 *
 * Works on both Spigot and Velocity platforms since both use the same xaeromap.txt format.
 */
public class ServerLevelIdProvider {
    private static final Logger logger = Logger.getLogger("XaeroMap");
    private static final String XAEROMAP_FILENAME = "xaeromap.txt";
    private static final String ID_PREFIX = "id:";

    /**
     * Get or create a persistent server level ID from xaeromap.txt file.
     * Creates a new random integer ID if the file doesn't exist.
     *
     * @param workingDirectory The directory containing xaeromap.txt
     * @return Server level ID (positive or negative integer), or 0 on failure
     */
    public static int getOrCreateServerLevelId(File workingDirectory) {
        try {
            File xaeromapFile = new File(workingDirectory, XAEROMAP_FILENAME);

            // An existing file is never overwritten, even when it cannot be parsed. A read failure
            // returns 0 and leaves the file untouched.
            if (!xaeromapFile.exists()) {
                return createNewServerLevelId(xaeromapFile);
            } else {
                return readServerLevelId(xaeromapFile);
            }
        } catch (Exception ex) {
            logger.warning("Failed to get server level ID: " + ex);
            // 0 is the failure value for every path in this class.
            return 0;
        }
    }

    /**
     * Create a new random server level ID and save it to xaeromap.txt
     */
    private static int createNewServerLevelId(File xaeromapFile) {
        try {
            // Uses the full int range, so the id may be negative.
            int id = new Random().nextInt();
            // The file content is "id:<n>" with no newline, for example "id:-1234".
            // readServerLevelId splits on ':' to read it back.
            String idString = ID_PREFIX + id;

            // false truncates the file, so only the new id remains.
            try (FileOutputStream fos = new FileOutputStream(xaeromapFile, false)) {
                // The content is only ASCII letters, a colon, digits and an optional minus sign.
                fos.write(idString.getBytes());
                logger.info("Created new Xaero Map server level ID: " + id);
                return id;
            }
        } catch (Exception ex) {
            logger.warning("Failed to create " + XAEROMAP_FILENAME + ": " + ex);
            return 0;
        }
    }

    /**
     * Read existing server level ID from xaeromap.txt
     */
    private static int readServerLevelId(File xaeromapFile) {
        try (FileReader fileReader = new FileReader(xaeromapFile);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            // Only the first line is read; later lines are ignored.
            String line = bufferedReader.readLine();
            if (line == null) {
                throw new Exception(XAEROMAP_FILENAME + " is empty");
            }

            // "id:-1234" splits into ["id", "-1234"]. With no colon, args[1] throws, and the catch
            // below returns 0. Anything after a second colon is dropped.
            String[] args = line.split(":");
            if (!Objects.equals(args[0], "id")) {
                throw new Exception("Failed to read id from " + XAEROMAP_FILENAME + " - invalid format");
            }

            int id = Integer.parseInt(args[1]);
            logger.info("Loaded Xaero Map server level ID: " + id);
            return id;
        } catch (Exception ex) {
            logger.warning("Failed to read " + XAEROMAP_FILENAME + ": " + ex);
            return 0;
        }
    }
}
