/*
 * Tests WaypointTracker's static set of tracked temporary waypoints: tryAdd with its duplicate
 * cooldown, and onClientTick removing waypoints the player has reached. The tracker and the config
 * are static, so before each test the tracker is cleared and the player is moved to 0 64 0.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointTrackerTest {
    @TempDir
    Path dir;
    private Config cfg;

    @BeforeEach
    void start() throws Exception {
        FabricLoader.start(dir, true, getClass().getClassLoader());
        ConfigManager.init();
        cfg = ConfigManager.get();
        WaypointTracker.clearAll();
        Minecraft.getInstance().player.setPos(0, 64, 0);
    }

    @Test
    void sameCoordinatesAreNotAddedAgainWithinTheCooldown() {
        assertTrue(WaypointTracker.tryAdd(1, 2, 3));
        // The same coordinates within the cooldown are refused, while changing only z counts as
        // new.
        assertFalse(WaypointTracker.tryAdd(1, 2, 3));
        assertTrue(WaypointTracker.tryAdd(1, 2, 4));
        cfg.duplicateCooldownMs = 0;
        assertTrue(WaypointTracker.tryAdd(1, 2, 3));
        // With a zero cooldown, the repeat is added and tracked again, giving three.
        assertEquals(3, WaypointTracker.activeCount());
    }

    @Test
    void arrivalRemovesWaypointsWithinTheRadius() {
        cfg.arrivalRadius = 3;
        WaypointTracker.tryAdd(10, 64, 10);
        WaypointTracker.tryAdd(10, 90, 10);
        WaypointTracker.tryAdd(16, 64, 10);
        // The player is within 3 blocks horizontally of x 10, z 10, but not of x 16. The waypoint
        // at y 90 is 26 blocks above, so only 10 64 10 is reached at first.
        Minecraft.getInstance().player.setPos(12.5, 64, 10.5);
        WaypointTracker.onClientTick();
        assertEquals(2, WaypointTracker.activeCount());
        cfg.arrivalIgnoreY = true;
        WaypointTracker.onClientTick();
        // Ignoring y, the waypoint at y 90 is also reached, which leaves only 16 64 10.
        assertEquals(1, WaypointTracker.activeCount());
    }

    @Test
    void onlyTemporaryWaypointsAreTrackedAndOnlyWhileEnabled() {
        cfg.temporary = false;
        assertTrue(WaypointTracker.tryAdd(0, 64, 0));
        // A non-temporary add still succeeds but is not tracked.
        assertEquals(0, WaypointTracker.activeCount());
        cfg.temporary = true;
        WaypointTracker.tryAdd(0, 64, 1);
        cfg.enabled = false;
        WaypointTracker.onClientTick();
        // While disabled, the tick removes nothing, even though the player stands within a block
        // of 0 64 1.
        assertEquals(1, WaypointTracker.activeCount());
        cfg.enabled = true;
        WaypointTracker.onClientTick();
        assertEquals(0, WaypointTracker.activeCount());
    }
}
