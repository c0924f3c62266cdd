/*
 * Client entry point: it loads the config first, then registers the /cwp commands and a per-tick
 * callback that hands off to WaypointTracker only while a player exists. It logs the config path,
 * plus a note when XaeroBridge reports itself unavailable.
 */
package com.seldeza.chatwaypoint.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatWaypointClient implements ClientModInitializer {
    public static final String MOD_ID = "chatwaypoint";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Must run before anything else: it sets the config path and loads the file that the
        // commands and tick handler read.
        ConfigManager.init();
        Commands.register();

        // Per-tick waypoint tracking while in a world.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) return;
            WaypointTracker.onClientTick();
        });

        LOGGER.info("ChatWaypoint loaded — config at {}", ConfigManager.path());
        if (!XaeroBridge.isAvailable()) {
            LOGGER.info("Xaero's Minimap not detected. Chat detection still works; install Xaero's for waypoint creation.");
        }
    }
}
