package com.seldeza.chatwaypoint.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Tracks active waypoints + measures distance each tick → automatic arrival deletion + alarms.
 * Duplicate detection uses a time-stamped concurrent map (to suppress duplicate
 * popups when two chat messages contain the same coordinate).
 */
public final class WaypointTracker {

    /** represents an active waypoint in our tracked list. */
    private record Tracked(int x, int y, int z, Object xaeroWaypoint) {
    }

    /**
     * Only temporary waypoints that Xaero accepted are listed here, and only these are removed on
     * arrival.
     */
    private static final List<Tracked> ACTIVE = new ArrayList<>();

    /** "x:y:z" → System.currentTimeMillis(). Used for duplicate detection. */
    private static final ConcurrentMap<String, Long> RECENT = new ConcurrentHashMap<>();

    /**
     * Adds `(x,y,z)` as a waypoint unless the same coordinate was seen within the duplicate
     * cooldown. Returns whether a waypoint was created.
     */
    public static synchronized boolean tryAdd(int x, int y, int z) {
        Config cfg = ConfigManager.get();
        String key = x + ":" + y + ":" + z;
        long now = System.currentTimeMillis();
        Long last = RECENT.get(key);
        // A rejected repeat does not refresh the timestamp, so the cooldown runs from the last
        // accepted add. Example: with a 5000 ms cooldown and a first sighting at 0, a repeat at
        // 3000 is rejected and a repeat at 6000 is accepted.
        if (last != null && (now - last) < cfg.duplicateCooldownMs) return false;
        // The key is stored before the Xaero call, so a coordinate whose add failed is still
        // blocked for the cooldown.
        RECENT.put(key, now);

        // Every occurrence of each placeholder is replaced; any other text in the format stays
        // literal.
        String name = cfg.waypointNameFormat
                .replace("{x}", Integer.toString(x))
                .replace("{y}", Integer.toString(y))
                .replace("{z}", Integer.toString(z));

        Object wp = XaeroBridge.addWaypoint(x, y, z, name, cfg.waypointSymbol,
                cfg.waypointColor, cfg.waypointGlobal, cfg.temporary);

        if (cfg.temporary && wp != null) {
            ACTIVE.add(new Tracked(x, y, z, wp));
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // With the action bar enabled, every call reports one of three outcomes: added, Xaero
            // present but the add failed, or Xaero absent.
            if (cfg.actionBarOnAdd) {
                // Feedback on the action bar, like the "Arrived" notice.
                Component msg = wp != null
                        ? Component.literal("§aWaypoint added: §f" + name)
                        : (XaeroBridge.isAvailable()
                        ? Component.literal("§cFailed to add waypoint (Xaero API mismatch)")
                        : Component.literal("§eXaero's Minimap not detected — install it to use waypoints"));
                mc.gui.setOverlayMessage(msg, false);
            }
            if (cfg.playSoundOnAdd && wp != null) {
                playSound(mc.player, cfg.addSound, 1.0f);
            }
        }
        return wp != null;
    }

    /**
     * Called every tick — measures player-to-waypoint distance and removes reached
     * ones.
     */
    public static void onClientTick() {
        Config cfg = ConfigManager.get();
        if (!cfg.enabled || ACTIVE.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // The 0.5 floor keeps arrival reachable when the configured radius is zero or negative.
        // Comparing squared distances avoids a square root; for example, radius 3 compares against
        // 9.
        double radius = Math.max(0.5, cfg.arrivalRadius);
        double radiusSq = radius * radius;

        Iterator<Tracked> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Tracked t = it.next();
            // x and z aim at the block centre, while y compares against the block's bottom. With
            // arrivalIgnoreY the check becomes a vertical cylinder.
            double dx = player.getX() - (t.x + 0.5);
            double dy = cfg.arrivalIgnoreY ? 0 : (player.getY() - t.y);
            double dz = player.getZ() - (t.z + 0.5);
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq <= radiusSq) {
                // The entry is dropped whether or not the Xaero removal succeeds. Removing through
                // the iterator keeps the loop valid while the list shrinks.
                XaeroBridge.removeWaypoint(t.xaeroWaypoint);
                it.remove();

                if (cfg.actionBarOnArrival) {
                    mc.gui.setOverlayMessage(Component.literal("§bArrived — waypoint cleared"), false);
                }
                if (cfg.playSoundOnArrival) {
                    playSound(player, cfg.arrivalSound, 0.8f);
                }
            }
        }
    }

    /**
     * Removes all tracked waypoints and resets duplicate detection.
     */
    public static void clearAll() {
        for (Tracked t : ACTIVE)
            XaeroBridge.removeWaypoint(t.xaeroWaypoint);
        ACTIVE.clear();
        RECENT.clear();
    }

    public static int activeCount() {
        return ACTIVE.size();
    }

    // ── helpers ──────────────────────────────────────────────────────────────────

    private static void playSound(LocalPlayer player, String id, float volume) {
        try {
            // tryParse returns null for a malformed id, which silently skips the sound.
            Identifier loc = Identifier.tryParse(id);
            if (loc == null) return;
            SoundEvent sound = SoundEvent.createVariableRangeEvent(loc);
            player.playSound(sound, volume, 1.0f);
        } catch (Throwable ignored) {
            // Sound playback failure isn't critical.
        }
    }
}
