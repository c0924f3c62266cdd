/*
 * Exercises ConfigManager's static config against a real file under a JUnit temp directory.
 * setField is expected to convert text to each field's type and save it. Unknown keys and
 * unparsable values must leave the config as it was. A broken or empty file must load as defaults,
 * and a partial one must keep the defaults for the keys it lacks. FabricLoader.start is pointed at
 * the temp directory before each test, so the file lives at config/chatwaypoint.json under it.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        FabricLoader.start(dir, true, getClass().getClassLoader());
        ConfigManager.init();
    }

    @Test
    void setFieldConvertsEachTypeAndSaves() throws Exception {
        assertEquals("false", ConfigManager.setField("enabled", "false"));
        assertEquals("12", ConfigManager.setField("defaultY", "12"));
        assertEquals("2.5", ConfigManager.setField("arrivalRadius", "2.5"));
        assertEquals("X", ConfigManager.setField("waypointSymbol", "X"));
        // Lists are split on commas with each entry trimmed, and the result is echoed in
        // List.toString form.
        assertEquals("[a, b]", ConfigManager.setField("senderWhitelist", " a , b "));
        // A blank value gives an empty list, not a list holding one blank entry.
        assertEquals("[]", ConfigManager.setField("messageBlacklist", "  "));
        // Reads the file back with Gson to prove that setField saved to disk, not only changed
        // memory.
        Config saved = new Gson().fromJson(Files.readString(dir.resolve("config/chatwaypoint.json")), Config.class);
        assertEquals(false, saved.enabled);
        assertEquals(12, saved.defaultY);
        assertEquals(2.5, saved.arrivalRadius);
        assertEquals(List.of("a", "b"), saved.senderWhitelist);
        assertEquals("12", ConfigManager.getField("defaultY"));
    }

    @Test
    void unknownKeysAndBadValuesChangeNothing() {
        assertNull(ConfigManager.setField("nope", "1"));
        assertNull(ConfigManager.getField("nope"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> ConfigManager.setField("defaultY", "high"));
        assertTrue(e.getMessage().startsWith("Failed to set defaultY: "));
        // The failed conversion left defaultY at its default of 64.
        assertEquals("64", ConfigManager.getField("defaultY"));
    }

    @Test
    void brokenOrEmptyFilesLoadAsDefaultsAndPartialOnesKeepTheRest() throws Exception {
        Path file = ConfigManager.path();
        for (String broken : List.of("{broken", "")) {
            Files.writeString(file, broken);
            // Setting 1 first makes the check meaningful: only a load that replaces the in-memory
            // config brings it back to 64.
            ConfigManager.get().defaultY = 1;
            ConfigManager.load();
            assertEquals(64, ConfigManager.get().defaultY);
            // An empty file is expected to be rewritten with defaults, while an unparsable one
            // must stay on disk exactly as written.
            if (broken.isEmpty()) assertEquals(64, new Gson().fromJson(Files.readString(file), Config.class).defaultY);
            else assertEquals(broken, Files.readString(file));
        }
        Files.writeString(file, "{\"defaultY\": 5}");
        ConfigManager.load();
        assertEquals(5, ConfigManager.get().defaultY);
        // appendButtonText, absent from the file, keeps its default even though defaultY came from
        // the file.
        assertEquals(" [+Waypoint]", ConfigManager.get().appendButtonText);
    }
}
