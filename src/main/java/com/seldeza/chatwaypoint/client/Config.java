package com.seldeza.chatwaypoint.client;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO persisted to {@code config/chatwaypoint.json}. Every field has a
 * sensible default so the mod works out of the box on a fresh install.
 */
public class Config {
    // Master switch
    public boolean enabled = true;
    public boolean debugLogging = false;

    // Detection: which formats count as coordinates
    public boolean detectSpaceSeparated   = true;  // "100 64 -200"
    public boolean detectCommaSeparated   = true;  // "100, 64, -200"
    public boolean detectSlashSeparated   = true;  // "100 / 64 / -200"
    public boolean detectParenthesized    = true;  // "(100, 64, -200)"
    public boolean detectBracketed        = true;  // "[100, 64, -200]"
    public boolean detectXyzPrefixed      = true;  // "x: 100 y: 64 z: -200"
    /**
     * With this form, y is filled from defaultY.
     */
    public boolean detectTwoNumber2D      = true;  // "100, -200"  (y gets defaulted)

    /** Fallback Y (altitude) when only X and Z are present. */
    public int defaultY = 64;

    /** Reject absolute X or Z larger than this. */
    public int maxAbsHorizontal = 30_000_000;
    /** Reject Y outside this band. */
    public int minY = -2048;
    public int maxY = 2048;

    /** Don't re-add the same waypoint within N milliseconds of the last one. */
    public int duplicateCooldownMs = 2000;
    /**
     * /cwp set splits list values on commas, so a pattern containing a comma cannot be entered
     * that way.
     */
    public List<String> customRegex = new ArrayList<>();

    // Filtering / noise reduction
    /** Skip any message whose text contains any of these. */
    public List<String> messageBlacklist = new ArrayList<>();
    /** Scan system (non-player) messages too. */
    public boolean scanSystemMessages     = false;
    public boolean scanPlayerMessages     = true;
    /** When true, messages authored by the local player are skipped. */
    public boolean ignoreOwnMessages      = false;
    /** If true, action-bar / overlay messages are skipped. */
    public boolean ignoreOverlay          = true;

    /**
     * Per-sender policy. If {@code senderWhitelist} is non-empty, ONLY messages
     * from those senders are scanned. Otherwise, messages from anyone in
     * {@code senderBlacklist} are skipped.
     */
    public List<String> senderWhitelist = new ArrayList<>();
    public List<String> senderBlacklist = new ArrayList<>();

    // Behaviour
    /**
     * If true, every detected coordinate is added automatically — no click needed.
     * If false, coordinates only become Xaero waypoints when the user clicks
     * the chat link.
     */
    public boolean autoAddWithoutClick     = false;
    /** Add as a Xaero temporary waypoint; disappears on arrival within {@link #arrivalRadius}. */
    public boolean temporary              = true;
    /** Distance (blocks) at which a temporary waypoint is removed. */
    public double  arrivalRadius          = 5.0;
    /** If true, arrival is evaluated horizontally only (X/Z). */
    public boolean arrivalIgnoreY         = false;

    // Feedback
    public boolean playSoundOnAdd         = true;
    public boolean playSoundOnArrival     = true;
    /** Vanilla sound id used for "waypoint added" cue. */
    public String  addSound     = "minecraft:block.note_block.pling";
    /**
     * Sound ids in namespace:path form.
     */
    public String  arrivalSound = "minecraft:entity.experience_orb.pickup";
    /** If true, drop an action-bar text on waypoint add (in addition to sound). */
    public boolean actionBarOnAdd         = true;
    public boolean actionBarOnArrival     = true;

    // Click affordance / chat appearance
    /** Make the matched coords clickable in place; when false, append {@link #appendButtonText} instead. */
    public boolean replaceCoordsInChat    = true;
    /**
     * The leading space separates the button from the message. The button is appended once per
     * match.
     */
    public String  appendButtonText       = " [+Waypoint]";
    /** ChatFormatting name (string form) used for the clickable coord text. */
    public String  highlightColor         = "AQUA";
    /**
     * These style flags apply to the clickable text along with highlightColor. highlightColor is
     * matched case-insensitively; empty means no colour, and an unknown name falls back to AQUA.
     */
    public boolean underline              = true;
    public boolean bold                   = false;
    public boolean italic                 = false;
    /** When true, render the mod's own popup backgrounds translucent (in-game). */
    public boolean translucentUI  = false;

    // Waypoint template
    public String  waypointNameFormat     = "Chat @ {x},{y},{z}";
    public String  waypointSymbol         = "C";
    /** Xaero color index. */
    public int     waypointColor          = 7;
    public boolean waypointGlobal         = false;

    /** Field-by-field copy; list fields get fresh lists. */
    public Config copy() {
        // Every field must be listed here. A field missing from this method keeps its default in
        // the copy.
        Config c = new Config();
        c.enabled = enabled;  c.debugLogging = debugLogging;
        c.detectSpaceSeparated = detectSpaceSeparated;
        c.detectCommaSeparated = detectCommaSeparated;
        c.detectSlashSeparated = detectSlashSeparated;
        c.detectParenthesized = detectParenthesized;
        c.detectBracketed = detectBracketed;
        c.detectXyzPrefixed = detectXyzPrefixed;
        c.detectTwoNumber2D = detectTwoNumber2D;
        c.defaultY = defaultY;
        c.maxAbsHorizontal = maxAbsHorizontal;
        c.minY = minY; c.maxY = maxY;
        c.duplicateCooldownMs = duplicateCooldownMs;
        // Lists are copied so that editing the copy's lists leaves this instance's lists
        // unchanged.
        c.customRegex = new ArrayList<>(customRegex);
        c.messageBlacklist = new ArrayList<>(messageBlacklist);
        c.scanSystemMessages = scanSystemMessages;
        c.scanPlayerMessages = scanPlayerMessages;
        c.ignoreOwnMessages = ignoreOwnMessages;
        c.ignoreOverlay = ignoreOverlay;
        c.senderWhitelist = new ArrayList<>(senderWhitelist);
        c.senderBlacklist = new ArrayList<>(senderBlacklist);
        c.autoAddWithoutClick = autoAddWithoutClick;
        c.temporary = temporary;
        c.arrivalRadius = arrivalRadius;
        c.arrivalIgnoreY = arrivalIgnoreY;
        c.playSoundOnAdd = playSoundOnAdd;
        c.playSoundOnArrival = playSoundOnArrival;
        c.addSound = addSound; c.arrivalSound = arrivalSound;
        c.actionBarOnAdd = actionBarOnAdd;
        c.actionBarOnArrival = actionBarOnArrival;
        c.replaceCoordsInChat = replaceCoordsInChat;
        c.appendButtonText = appendButtonText;
        c.highlightColor = highlightColor;
        c.underline = underline; c.bold = bold; c.italic = italic;
        c.translucentUI = translucentUI;
        c.waypointNameFormat = waypointNameFormat;
        c.waypointSymbol = waypointSymbol;
        c.waypointColor = waypointColor;
        c.waypointGlobal = waypointGlobal;
        return c;
    }
}
