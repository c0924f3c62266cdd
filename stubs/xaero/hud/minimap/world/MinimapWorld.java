// Stand-in for Xaero's Minimap's MinimapWorld.
package xaero.hud.minimap.world;

import xaero.hud.minimap.waypoint.set.WaypointSet;

public class MinimapWorld {
    private final WaypointSet currentWaypointSet = new WaypointSet();

    public WaypointSet getCurrentWaypointSet() {
        // Always returns one fixed set in this stub, whereas Xaero's world returns whichever of
        // its sets is selected.
        return currentWaypointSet;
    }
}
