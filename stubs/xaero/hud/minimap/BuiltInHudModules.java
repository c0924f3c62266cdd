// Stand-in for Xaero's Minimap's BuiltInHudModules.
package xaero.hud.minimap;

import xaero.hud.module.HudModule;

public class BuiltInHudModules {
    public static final HudModule MINIMAP = new HudModule();
}
