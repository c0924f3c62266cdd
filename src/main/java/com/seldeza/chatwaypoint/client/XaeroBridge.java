package com.seldeza.chatwaypoint.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reflection bridge for adding/removing waypoints to Xaero's Minimap. Xaero is an optional mod, so
 * it is only reached through reflection. If Xaero is not present the methods simply return
 * null/false so that graceful degradation (chat detection keeps working with the action bar popup)
 * happens.
 *
 * <p>
 * This class uses Xaero's `xaero.hud` module system:
 *
 * <pre>
 *   HudSession currentSession = HudSession.getCurrentSession();
 *   MinimapSession session    = currentSession.getSession(BuiltInHudModules.MINIMAP);
 *   WaypointWorld world       = session.getWorldManager().getCurrentWorld();
 *   WaypointSet   set         = world.getCurrentWaypointSet();
 *   Waypoint      wp          = new Waypoint(x, y, z, name, initials, color);
 *   set.add(wp);
 *   set.remove(wp);
 * </pre>
 */
public final class XaeroBridge {

    /**
     * Null until the first isAvailable call; after that the loaded-mod check is never repeated.
     */
    private static Boolean cachedAvailable;

    /**
     * Is Xaero's Minimap installed and usable?
     */
    public static boolean isAvailable() {
        if (cachedAvailable == null) {
            // Xaero's Minimap mod id is "xaerominimap".
            cachedAvailable = FabricLoader.getInstance().isModLoaded("xaerominimap");
        }
        return cachedAvailable;
    }

    /**
     * Adds a waypoint to Xaero's minimap. Returns the created Waypoint instance (opaque
     * Object); null on failure.
     *
     * @param x               x coordinate
     * @param y               y coordinate
     * @param z               z coordinate
     * @param name            display name
     * @param initials        symbol shown on the minimap
     * @param color           colour
     * @param global          mark the waypoint as global
     * @param temporary       mark the waypoint as temporary
     */
    public static Object addWaypoint(int x, int y, int z, String name, String initials, int color,
                                     boolean global, boolean temporary) {
        if (!isAvailable()) return null;
        try {
            Object set = currentWaypointSet();
            // currentWaypointSet returns null when any step of the session chain is missing.
            if (set == null) {
                ChatWaypointClient.LOGGER.warn("Xaero current waypoint set is null — joined a server yet?");
                return null;
            }

            // Constructor: Waypoint(int x, int y, int z, String name, String initials, int
            // color)
            Class<?> wpCls = Class.forName("xaero.common.minimap.waypoints.Waypoint");
            // getConstructor needs a public constructor with exactly these parameter types. Any
            // difference throws and ends as a null result below.
            Constructor<?> ctor = wpCls.getConstructor(
                    int.class, int.class, int.class,
                    String.class, String.class, int.class);
            Object wp = ctor.newInstance(x, y, z, name, initials, color);

            // Apply temporary/global via setter if they exist; otherwise, via field.
            if (temporary) trySetBool(wp, "setTemporary", "temporary", true);
            if (global) trySetBool(wp, "setGlobal", "global", true);

            // WaypointSet.add(Waypoint)
            Method add = set.getClass().getMethod("add", wpCls);
            add.invoke(set, wp);

            return wp;
        } catch (Throwable t) {
            ChatWaypointClient.LOGGER.warn("XaeroBridge.addWaypoint failed: {}", t.toString());
            if (ConfigManager.get().debugLogging) t.printStackTrace();
            return null;
        }
    }

    /**
     * Removes a previously added waypoint. Returns false if it cannot be removed.
     */
    public static boolean removeWaypoint(Object waypoint) {
        // A null waypoint comes from a failed add and is never passed to Xaero.
        if (waypoint == null || !isAvailable()) return false;
        try {
            // Removal targets the set that is current now, which may not be the one the waypoint
            // was added to. A true result only means the call did not throw.
            Object set = currentWaypointSet();
            if (set == null) return false;
            Class<?> wpCls = Class.forName("xaero.common.minimap.waypoints.Waypoint");
            Method rm = set.getClass().getMethod("remove", wpCls);
            rm.invoke(set, waypoint);
            return true;
        } catch (Throwable t) {
            ChatWaypointClient.LOGGER.warn("XaeroBridge.removeWaypoint failed: {}", t.toString());
            return false;
        }
    }

    // ── private reflection helpers ───────────────────────────────────────────────

    /**
     * Returns the current WaypointSet: HudSession.getCurrentSession() →
     * .getSession(BuiltInHudModules.MINIMAP) →
     * .getWorldManager().getCurrentWorld() → .getCurrentWaypointSet()
     */
    private static Object currentWaypointSet() throws Exception {
        Class<?> hudSessionCls = Class.forName("xaero.hud.HudSession");
        // Static methods and fields are reached with a null receiver.
        Object hudSession = hudSessionCls.getMethod("getCurrentSession").invoke(null);
        if (hudSession == null) return null;

        Class<?> modulesCls = Class.forName("xaero.hud.minimap.BuiltInHudModules");
        Object minimapModule = modulesCls.getField("MINIMAP").get(null);

        Class<?> hudModuleCls = Class.forName("xaero.hud.module.HudModule");
        Object minimapSession = hudSessionCls.getMethod("getSession", hudModuleCls)
                .invoke(hudSession, minimapModule);
        if (minimapSession == null) return null;

        Object worldManager = minimapSession.getClass().getMethod("getWorldManager").invoke(minimapSession);
        if (worldManager == null) return null;

        Object world = worldManager.getClass().getMethod("getCurrentWorld").invoke(worldManager);
        if (world == null) return null;

        return world.getClass().getMethod("getCurrentWaypointSet").invoke(world);
    }

    /**
     * Sets a boolean property either via setter (`setXxx(bool)`) or direct field
     * access — takes whichever is available.
     */
    private static void trySetBool(Object target, String setter, String fieldName, boolean value) {
        try {
            // getMethod finds public setters, including inherited ones.
            Method m = target.getClass().getMethod(setter, boolean.class);
            m.invoke(target, value);
            return;
        } catch (NoSuchMethodException ignored) {
            // Setter not found — try field.
        } catch (Throwable ignored) {
            // Setter call failed — try field.
        }
        try {
            // getDeclaredField looks only at the waypoint's own class, not its superclasses.
            // setAccessible allows writing a private field.
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            // setBoolean requires a primitive boolean field; any other field type throws, and the
            // error is ignored.
            f.setBoolean(target, value);
        } catch (Throwable ignored) {
            // Neither works — the property keeps its default.
        }
    }
}
