// Stand-in for Xaero's Minimap's HudModule.
package xaero.hud.module;

public class HudModule {
}
