// Stand-in for Xaero's Minimap's WaypointSet: holds the waypoints shown on the map, and prints each change.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
    private final List<Waypoint> list = new ArrayList<>();

    public void add(Waypoint waypoint) {
        list.add(waypoint);
        System.out.println("[xaero] added " + waypoint);
    }

    public void remove(Waypoint waypoint) {
        if (list.remove(waypoint)) System.out.println("[xaero] removed " + waypoint);
    }
}
