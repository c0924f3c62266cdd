/*
 * Drives ConfigScreen through the Minecraft instance with synthetic clicks and typed characters at
 * fixed pixel positions, so any layout change means new coordinates here. It checks that edits
 * reach the Config only when Save is clicked, each converted to its field's type, and that a field
 * whose text no longer parses keeps its old value.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldeza.chatwaypoint.client.modmenu.ConfigScreen;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {
    @TempDir
    Path dir;
    private final Minecraft mc = Minecraft.getInstance();

    private void click(int x, int y) {
        mc.screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    private void type(String text) {
        text.chars().forEach(c -> mc.screen.charTyped((char) c));
    }

    @Test
    void typedFieldsAreConvertedByTypeAndReachTheConfigOnSave() throws Exception {
        FabricLoader.start(dir, true, getClass().getClassLoader());
        ConfigManager.init();
        mc.setScreen(new ConfigScreen(null));
        click(150, 105);   // Filtering tab
        click(600, 340);   // sender whitelist
        type("Bob, ,Al");
        click(150, 140);   // Behavior tab
        click(600, 228);   // arrival radius, "5.0"
        type("5");
        click(150, 200);   // Waypoints tab
        click(600, 228);   // colour, "7": not a number once typed into
        type("x");
        // Typing alone must not change the config; only Save applies the fields.
        assertEquals(List.of(), ConfigManager.get().senderWhitelist);
        click(680, 420);   // Save
        Config saved = ConfigManager.get();
        // "Bob, ,Al" is split on commas and trimmed, and the blank middle entry is dropped.
        assertEquals(List.of("Bob", "Al"), saved.senderWhitelist);
        // The field showed "5.0" and "5" is added after it, giving "5.05"; this only holds if
        // typing goes to the end of the text.
        assertEquals(5.05, saved.arrivalRadius);
        // "7x" does not parse, so the colour keeps 7 instead of failing the save.
        assertEquals(7, saved.waypointColor);
    }
}
