// Stand-in for Xaero's Minimap's HudSession: the session of the world the player is in.
package xaero.hud;

import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.module.HudModule;

public class HudSession {
    private static final HudSession CURRENT = new HudSession();
    private final MinimapSession minimap = new MinimapSession();

    public static HudSession getCurrentSession() {
        return CURRENT;
    }

    public MinimapSession getSession(HudModule module) {
        return module == BuiltInHudModules.MINIMAP ? minimap : null;
    }
}
