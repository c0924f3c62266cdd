// Stand-in for Xaero's Minimap's Waypoint.
package xaero.common.minimap.waypoints;

public class Waypoint {
    private final int x, y, z, color;
    private final String name, initials;
    private boolean temporary, global;

    public Waypoint(int x, int y, int z, String name, String initials, int color) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.initials = initials;
        this.color = color;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    @Override
    public String toString() {
        return "\"" + name + "\" symbol " + initials + " colour " + color + " at " + x + " " + y + " " + z
                + (temporary ? " temporary" : "") + (global ? " global" : "");
    }
}
