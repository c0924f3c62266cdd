/*
 * Builds a two-pane settings screen that edits a private copy of the mod's Config and hands that
 * copy to ConfigManager.apply only when Save is pressed; Cancel or closing just returns to the
 * parent screen. The active tab is turned into a flat list of Row descriptors, each bound to a
 * public Config field by name and read or written through reflection. layoutRows stacks the rows
 * at vertical offsets, and the scroll offset maps those offsets to screen positions for drawing,
 * for hit-testing clicks and for placing the real EditBox widgets that text rows own. Toggles and
 * colour swatches are drawn by hand each frame and handled in mouseClicked. Switching tabs stores
 * the index in a static field and sets this screen again so init rebuilds rows and widgets for the
 * new tab.
 */
package com.seldeza.chatwaypoint.client.modmenu;

import com.seldeza.chatwaypoint.client.Config;
import com.seldeza.chatwaypoint.client.ConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Two-panel config menu with liquid-glass (frosted/translucent) styling.
 * Sidebar selects the active tab; the right pane scrolls the tab's categories.
 */
public class ConfigScreen extends Screen {

    /**
     * Static, so the chosen tab is shared by every instance and is reopened on the next visit; it
     * indexes TABS and picks the builder in buildRows.
     */
    private static int lastTab = 0;
    /**
     * Order must match the switch in buildRows; slot i in the sidebar is tab i in both drawing and
     * click handling.
     */
    private static final String[] TABS = {
            "Detection",
            "Filtering",
            "Behavior",
            "Appearance",
            "Waypoints",
    };

    /** Canonical chat colour names, in display order. */
    private static final String[] COLOR_NAMES = {
            "BLACK", "DARK_BLUE", "DARK_GREEN", "DARK_AQUA",
            "DARK_RED", "DARK_PURPLE", "GOLD", "GRAY",
            "DARK_GRAY", "BLUE", "GREEN", "AQUA",
            "RED", "LIGHT_PURPLE", "YELLOW", "WHITE",
    };
    /** Matching chat colour for each name (opaque ARGB). */
    private static final int[] COLOR_RGB = {
            0xFF000000, 0xFF0000AA, 0xFF00AA00, 0xFF00AAAA,
            0xFFAA0000, 0xFFAA00AA, 0xFFFFAA00, 0xFFAAAAAA,
            0xFF555555, 0xFF5555FF, 0xFF55FF55, 0xFF55FFFF,
            0xFFFF5555, 0xFFFF55FF, 0xFFFFFF55, 0xFFFFFFFF,
    };

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    /**
     * All edits land here, so Cancel discards them and Save passes this object to
     * ConfigManager.apply.
     */
    private final Config working;

    // Layout
    private int panelW, panelH, panelX, panelY;
    private final int sidebarW = 150;
    /**
     * Set in init; contentY and contentH bound the visible, scrollable band that rows are clipped
     * and hit-tested against.
     */
    private int contentX, contentY, contentW, contentH;
    private static final int ROW_H = 44;          // bool / text rows
    private static final int SEC_H = 26;          // section header
    private static final int COLOR_ROW_H = 60;    // label + swatch strip
    private static final int PREVIEW_ROW_H = 56;  // live preview strip

    /**
     * Toggle and field sizes are shared by drawing and by click or widget placement, so both stay
     * aligned when these change.
     */
    private static final int TOGGLE_W = 36;
    private static final int TOGGLE_H = 18;
    private static final int FIELD_W = 130;
    private static final int FIELD_H = 18;
    private static final int SWATCH_SIZE = 14;
    private static final int SWATCH_GAP = 3;

    /**
     * Pixels scrolled, kept within 0..maxScroll; maxScroll is total row height minus contentH,
     * never below zero.
     */
    private double scrollY = 0;
    private double maxScroll = 0;

    /**
     * Rebuilt for the active tab; each row's y is relative to the top of the content band.
     */
    private final List<Row> rows = new ArrayList<>();

    // Colours (ARGB)
    // Liquid-glass palette: translucent whites/blacks mimic frosted glass.
    private static final int C_DIM_OVERLAY = 0xAA000000;
    /**
     * The glass variants are picked whenever working.translucentUI is set, so flipping that toggle
     * restyles this menu at once.
     */
    private static final int C_DIM_OVERLAY_GLASS = 0x44000000;
    private static final int C_PANEL_BG = 0xF21C1C1E;
    private static final int C_PANEL_BG_GLASS = 0x551C1C1E;
    private static final int C_PANEL_BORDER = 0x44FFFFFF;
    private static final int C_PANEL_BORDER_GLASS = 0x66FFFFFF;
    private static final int C_CARD_BG = 0xFF2C2C2E;
    private static final int C_CARD_BG_GLASS = 0x77000000;
    private static final int C_TAB_SELECT = 0xFF3A3A3C;
    private static final int C_TAB_HOVER = 0x55FFFFFF;
    private static final int C_TEXT = 0xFFF2F2F2;
    private static final int C_LABEL = 0xFFEAEAEA;
    private static final int C_DIM = 0xFF8E8E93;
    private static final int C_DESC = 0xFF98989D;
    private static final int C_GREEN = 0xFF30D158;
    private static final int C_TOGGLE_OFF = 0xFF48484A;
    private static final int C_KNOB = 0xFFFFFFFF;
    private static final int C_DIVIDER = 0x33FFFFFF;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_INPUT_BG = 0xFF1C1C1E;
    private static final int C_SWATCH_OUTLINE = 0xFFFFFFFF;
    private static final int C_PREVIEW_BG = 0xFF1C1C1E;

    /**
     * Starts from the currently active config.
     */
    public ConfigScreen(Screen parent) {
        this(parent, ConfigManager.get());
    }

    public ConfigScreen(Screen parent, Config initial) {
        super(Component.literal("ChatWaypoint Settings"));
        this.parent = parent;
        // Working on a copy keeps initial untouched until Save.
        this.working = initial.copy();
    }

    @Override
    protected void init() {
        // Panel is at most 620x400 and shrinks to keep a 20px margin per side; a 500px-wide window
        // gives panelW 460 and panelX 20.
        panelW = Math.min(620, this.width - 40);
        panelH = Math.min(400, this.height - 40);
        panelX = (this.width - panelW) / 2;
        panelY = (this.height - panelH) / 2;

        // Content starts 8px right of the sidebar, 56px below the panel top for the title, and
        // leaves 44px at the bottom for the buttons; at full size contentW is 620 - 150 - 24 = 446
        // and contentH is 300.
        contentX = panelX + sidebarW + 8;
        contentY = panelY + 56;
        contentW = panelW - sidebarW - 24;
        contentH = panelH - 56 - 44;

        // Must follow the layout above, because layoutRows uses contentH for maxScroll and
        // contentX/contentY to place the text fields.
        buildRows();

        // Bottom buttons.
        int btnW = 80, btnH = 20;
        // Buttons sit 30px above the panel bottom, inside the 44px strip the content band leaves
        // free; Save is 12px from the right edge and Cancel 8px to its left.
        int by = panelY + panelH - 30;
        addRenderableWidget(Button.builder(Component.literal("Cancel"),
                        b -> onClose())
                .bounds(panelX + panelW - btnW * 2 - 20, by, btnW, btnH).build());
        addRenderableWidget(Button.builder(Component.literal("Save"),
                        b -> {
                            // Apply the copy before leaving so the parent sees the saved settings.
                            ConfigManager.apply(working);
                            onClose();
                        })
                .bounds(panelX + panelW - btnW - 12, by, btnW, btnH).build());
    }

    private void buildRows() {
        // Cleared so a rebuild does not append a second set of rows.
        rows.clear();
        // No default branch: an index outside 0..4 leaves the pane empty.
        switch (lastTab) {
            case 0 -> buildDetection();
            case 1 -> buildFiltering();
            case 2 -> buildBehavior();
            case 3 -> buildAppearance();
            case 4 -> buildWaypoints();
        }
        layoutRows();
    }

    /**
     * Every fieldName must match a public Config field exactly; a wrong name is swallowed by the
     * reflection catches, so a bool row reads as off and ignores clicks and a text row gets no
     * editor.
     */
    private void buildDetection() {
        section("General");
        bool("Enable mod", "enabled", "Master toggle for the entire mod");
        bool("Debug logging", "debugLogging", "Log parser activity to the console");

        section("Coordinate formats");
        bool("Space separated", "detectSpaceSeparated", "Match: 100 64 -200");
        bool("Comma separated", "detectCommaSeparated", "Match: 100, 64, -200");
        bool("Slash separated", "detectSlashSeparated", "Match: 100/64/-200");
        bool("Parenthesized", "detectParenthesized", "Match: (100, 64, -200)");
        bool("Bracketed", "detectBracketed", "Match: [100 64 -200]");
        bool("XYZ prefixed", "detectXyzPrefixed", "Match: x:100 y:64 z:-200");
        bool("Two-number (X Z)", "detectTwoNumber2D", "Match: 100 -200 - uses default Y");
        text("Default Y", "defaultY", "Y level used for 2-number coords");

        section("Limits");
        text("Max horizontal", "maxAbsHorizontal", "Reject if |x| or |z| exceeds this");
        text("Min Y", "minY", "Reject coordinates below this Y");
        text("Max Y", "maxY", "Reject coordinates above this Y");
        text("Duplicate cooldown (ms)", "duplicateCooldownMs", "Ignore identical coords within this window");

        section("Advanced");
        text("Custom regex", "customRegex", "Comma-separated; each pattern must capture 3 groups");
        text("Message blacklist", "messageBlacklist", "Skip messages containing these strings");
    }

    private void buildFiltering() {
        section("Message sources");
        bool("Scan system messages", "scanSystemMessages", "Scan server / system chat");
        bool("Scan player messages", "scanPlayerMessages", "Scan player chat");
        bool("Ignore own messages", "ignoreOwnMessages", "Don't scan messages you sent");
        bool("Ignore action bar", "ignoreOverlay", "Skip overlay / hotbar messages");

        section("Sender filters");
        text("Whitelist", "senderWhitelist", "Only scan from these senders (empty = all)");
        text("Blacklist", "senderBlacklist", "Never scan from these senders");
    }

    private void buildBehavior() {
        section("Waypoint creation");
        bool("Auto-add (no click)", "autoAddWithoutClick", "Skip the click step");
        bool("Temporary", "temporary", "Auto-delete on arrival");
        text("Arrival radius", "arrivalRadius", "Distance considered 'arrived'");
        bool("Arrival ignore Y", "arrivalIgnoreY", "Use 2-D distance only");

        section("Chat display");
        bool("Replace coords in chat", "replaceCoordsInChat", "Otherwise append a button");
        text("Append button text", "appendButtonText", "Text shown when append mode is on");

        section("Sounds");
        bool("Sound on add", "playSoundOnAdd", "Play a sound when adding a waypoint");
        bool("Sound on arrival", "playSoundOnArrival", "Play a sound on arrival");
        text("Add sound", "addSound", "Sound ID, e.g. minecraft:block.note_block.pling");
        text("Arrival sound", "arrivalSound", "Sound ID for arrival");

        section("Notifications");
        bool("Action bar on add", "actionBarOnAdd", "Show action bar message on add");
        bool("Action bar on arrival", "actionBarOnArrival", "Show action bar message on arrival");
    }

    private void buildAppearance() {
        section("Clickable text style");
        // Stores the chosen colour's name string, not its RGB value.
        color("Highlight color", "highlightColor", "Click a swatch to set the chat color");
        bool("Underline", "underline", "Underline clickable coordinates");
        bool("Bold", "bold", "Bold clickable coordinates");
        bool("Italic", "italic", "Italicize clickable coordinates");

        section("Preview");
        // Bound to no field; it renders straight from working each frame.
        preview();

        section("Menu");
        bool("Translucent UI", "translucentUI", "Liquid-glass effect on the config menu");
    }

    private void buildWaypoints() {
        section("Xaero's waypoint");
        text("Name format", "waypointNameFormat", "Use {x}, {y}, {z} placeholders");
        text("Symbol", "waypointSymbol", "Single character or short tag");
        text("Color (0-15)", "waypointColor", "Xaero's palette index");
        bool("Global (cross-dimension)", "waypointGlobal", "Visible in all dimensions");
    }

    // Row helpers
    private void section(String title) {
        // Sections carry no field, so clicks never act on them.
        rows.add(new Row(Row.Kind.SECTION, title, null, null));
    }

    private void bool(String label, String fieldName, String tip) {
        rows.add(new Row(Row.Kind.BOOL, label, fieldName, tip));
    }

    private void color(String label, String fieldName, String tip) {
        rows.add(new Row(Row.Kind.COLOR, label, fieldName, tip));
    }

    private void preview() {
        rows.add(new Row(Row.Kind.PREVIEW, null, null, null));
    }

    /**
     * Reads the field's current value, shows it in a new EditBox and writes every edit back
     * through writeField; lists are joined with ", " so the split in writeField round-trips them,
     * e.g. [a, b] becomes "a, b" and back.
     */
    private void text(String label, String fieldName, String tip) {
        Row r = new Row(Row.Kind.TEXT, label, fieldName, tip);
        try {
            var f = Config.class.getField(fieldName);
            Object v = f.get(working);
            String s;
            if (v instanceof List<?> list) {
                StringBuilder sb = new StringBuilder();
                for (Object o : list) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(String.valueOf(o));
                }
                s = sb.toString();
            } else {
                s = String.valueOf(v);
            }
            // Created at 0,0; positionFields moves it once layout and scroll are known.
            EditBox tf = new EditBox(this.font, 0, 0, FIELD_W, FIELD_H, Component.literal(label));
            tf.setMaxLength(512);
            tf.setValue(s);
            tf.setTextColor(0xFFFFFFFF);
            // Attached after setValue so filling in the initial text does not write back through
            // writeField.
            tf.setResponder(nv -> writeField(fieldName, nv));
            r.field = tf;
            addRenderableWidget(tf);
        } catch (Exception ignored) {}
        rows.add(r);
    }

    /**
     * Stacks rows from 0 down; the Detection tab totals 5 sections at 26 plus 18 rows at 44, 130 +
     * 792 = 922px, so with contentH 300 maxScroll is 622.
     */
    private void layoutRows() {
        int y = 0;
        for (Row r : rows) {
            r.y = y;
            r.h = heightFor(r.kind);
            y += r.h;
        }
        maxScroll = Math.max(0, y - contentH);
        // Clamps a stale offset, e.g. after a resize shrinks the total height below the old
        // scroll.
        if (scrollY > maxScroll) scrollY = maxScroll;
        positionFields();
    }

    /**
     * Must match the heights the draw and click code assume for each kind.
     */
    private int heightFor(Row.Kind kind) {
        return switch (kind) {
            case SECTION -> SEC_H;
            case BOOL, TEXT -> ROW_H;
            case COLOR -> COLOR_ROW_H;
            case PREVIEW -> PREVIEW_ROW_H;
        };
    }

    /**
     * EditBoxes are real widgets, not drawn per frame with the rows, so this has to run after
     * every layout and scroll change to keep them on their rows.
     */
    private void positionFields() {
        for (Row r : rows) {
            if (r.field == null) continue;
            // The cast drops fractional scroll so rows land on whole pixels, the same way the draw
            // and click code compute rowAbsY.
            int rowAbsY = contentY + r.y - (int) scrollY;
            int fy = rowAbsY + 10;
            // The field sits 8px from the card's right edge; the frame drawn in extractBackground
            // starts 2px further left and is 4px wider, giving a 2px border.
            int fx = contentX + contentW - FIELD_W - 8;
            r.field.setPosition(fx, fy);
            // Visible while any part of the row overlaps the band; hidden fields are also made
            // inactive so they cannot take focus or input.
            boolean visible = rowAbsY + ROW_H > contentY && rowAbsY < contentY + contentH;
            r.field.visible = visible;
            r.field.active = visible;
        }
    }

    /**
     * A missing or non-boolean field reads as false.
     */
    private boolean readBool(String name) {
        try {
            return Config.class.getField(name).getBoolean(working);
        } catch (Exception e) {
            return false;
        }
    }

    private void toggleBool(String name) {
        try {
            Field f = Config.class.getField(name);
            f.setBoolean(working, !f.getBoolean(working));
        } catch (Exception ignored) {}
    }

    /**
     * Used by colour rows; failures leave the field unchanged.
     */
    private void setStringField(String name, String v) {
        try {
            Config.class.getField(name).set(working, v);
        } catch (Exception ignored) {}
    }

    /**
     * A null value becomes the text "null", which matches no colour name, so no swatch is
     * outlined.
     */
    private String getStringField(String name) {
        try {
            return String.valueOf(Config.class.getField(name).get(working));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts the text by the field's declared type; numbers that do not parse keep the old
     * value, so typing a lone "-" into an int field leaves it as it was; types not listed here are
     * left alone.
     */
    private void writeField(String fieldName, String text) {
        try {
            Field f = Config.class.getField(fieldName);
            Class<?> t = f.getType();
            if (t == int.class) {
                f.setInt(working, parseIntSafe(text, f.getInt(working)));
            } else if (t == long.class) {
                f.setLong(working, parseLongSafe(text, f.getLong(working)));
            } else if (t == double.class) {
                f.setDouble(working, parseDoubleSafe(text, f.getDouble(working)));
            } else if (t == float.class) {
                f.setFloat(working, parseFloatSafe(text, f.getFloat(working)));
            } else if (t == String.class) {
                f.set(working, text);
            } else if (List.class.isAssignableFrom(t)) {
                List<String> out = new ArrayList<>();
                // Splits on commas, trims and drops blanks, so " a, ,b " gives [a, b]; an entry
                // can therefore never contain a comma.
                for (String s : text.split(",")) {
                    String v = s.trim();
                    if (!v.isEmpty()) out.add(v);
                }
                // Replaces the list with a new one rather than editing the old one.
                f.set(working, out);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Trims first; out-of-range input such as "99999999999" fails to parse and returns the default
     * d.
     */
    private int parseIntSafe(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return d; }
    }

    private long parseLongSafe(String s, long d) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return d; }
    }

    private double parseDoubleSafe(String s, double d) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return d; }
    }

    private float parseFloatSafe(String s, float d) {
        try { return Float.parseFloat(s.trim()); } catch (Exception e) { return d; }
    }

    /** Left x of the first colour swatch, below a colour row's label. */
    private int swatchStripX() {
        return contentX + 12;
    }

    /**
     * 36px below the row top, under the label at +8 and tooltip at +22.
     */
    private int swatchStripY(int rowAbsY) {
        return rowAbsY + 36;
    }

    /**
     * Stride is 17px, so the 16 swatches span 16 * 17 - 3 = 269px; index 2 starts at contentX +
     * 46.
     */
    private int swatchX(int idx) {
        return swatchStripX() + idx * (SWATCH_SIZE + SWATCH_GAP);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x(); double my = event.y();
        // Tabs
        int ty = panelY + 24;
        int tx = panelX + 12;
        int tw = sidebarW - 16;
        int th = 28;
        for (int i = 0; i < TABS.length; i++) {
            int yy = ty + i * (th + 4);
            if (mx >= tx && mx <= tx + tw && my >= yy && my <= yy + th) {
                // Clicking the current tab consumes the click without rebuilding.
                if (lastTab != i) {
                    lastTab = i;
                    scrollY = 0;
                    // Setting this same screen again runs init, which rebuilds rows, fields and
                    // buttons for the new tab while keeping the working copy.
                    Minecraft.getInstance().setScreen(this);
                }
                return true;
            }
        }
        // Rows
        if (mx >= contentX && mx <= contentX + contentW
                && my >= contentY && my <= contentY + contentH) {
            for (Row r : rows) {
                int rowAbsY = contentY + r.y - (int) scrollY;
                // Same visibility test as drawing, so rows scrolled out of the band cannot be
                // clicked.
                if (rowAbsY + r.h < contentY || rowAbsY > contentY + contentH) continue;
                if (r.kind == Row.Kind.BOOL) {
                    // Mirrors the toggle position in extractBackground.
                    int tgX = contentX + contentW - TOGGLE_W - 8;
                    int tgY = rowAbsY + 10;
                    if (mx >= tgX && mx <= tgX + TOGGLE_W && my >= tgY && my <= tgY + TOGGLE_H) {
                        toggleBool(r.fieldName);
                        return true;
                    }
                } else if (r.kind == Row.Kind.COLOR) {
                    // Checks the strip's height first, then which swatch column holds the pointer;
                    // gaps between swatches hit nothing.
                    int sy = swatchStripY(rowAbsY);
                    if (my >= sy && my <= sy + SWATCH_SIZE) {
                        for (int i = 0; i < COLOR_NAMES.length; i++) {
                            int sx = swatchX(i);
                            if (mx >= sx && mx <= sx + SWATCH_SIZE) {
                                setStringField(r.fieldName, COLOR_NAMES[i]);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Unhandled clicks go to the widgets, which is how text fields and the buttons receive
        // them.
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        if (mx >= contentX && mx <= contentX + contentW
                && my >= contentY && my <= contentY + contentH) {
            // 18px per wheel notch; a positive vAmt (wheel up) reduces scrollY, then it is clamped
            // to 0..maxScroll.
            scrollY -= vAmt * 18;
            if (scrollY < 0) scrollY = 0;
            if (scrollY > maxScroll) scrollY = maxScroll;
            // Text fields must follow the new offset.
            positionFields();
            return true;
        }
        return super.mouseScrolled(mx, my, hAmt, vAmt);
    }

    // Rendering
    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mx, int my, float delta) {
        // Rows are drawn in this background pass, so the EditBox widgets rendered afterwards sit
        // on top of their frames.
        super.extractBackground(ctx, mx, my, delta);

        boolean glass = working.translucentUI;
        int dimColor = glass ? C_DIM_OVERLAY_GLASS : C_DIM_OVERLAY;
        int panelBg = glass ? C_PANEL_BG_GLASS : C_PANEL_BG;
        int panelBorder = glass ? C_PANEL_BORDER_GLASS : C_PANEL_BORDER;

        ctx.fill(0, 0, this.width, this.height, dimColor);
        drawRoundRect(ctx, panelX, panelY, panelX + panelW, panelY + panelH, 12, panelBg);
        drawRoundRectOutline(ctx, panelX, panelY, panelX + panelW, panelY + panelH, 12, panelBorder);

        // Tabs sidebar
        int ty = panelY + 24;
        int tx = panelX + 12;
        int tw = sidebarW - 16;
        int th = 28;
        for (int i = 0; i < TABS.length; i++) {
            int yy = ty + i * (th + 4);
            boolean selected = (i == lastTab);
            boolean hover = mx >= tx && mx <= tx + tw && my >= yy && my <= yy + th;
            if (selected) {
                drawRoundRect(ctx, tx, yy, tx + tw, yy + th, 8, C_TAB_SELECT);
            } else if (hover) {
                drawRoundRect(ctx, tx, yy, tx + tw, yy + th, 8, C_TAB_HOVER);
            }
            int tcol = selected ? C_TEXT : C_LABEL;
            // Centres text assuming 8px glyphs: (28 - 8) / 2 = 10.
            ctx.text(this.font, TABS[i], tx + 14, yy + (th - 8) / 2, tcol, false);
        }

        // Divider
        ctx.fill(panelX + sidebarW, panelY + 14, panelX + sidebarW + 1, panelY + panelH - 14, C_DIVIDER);

        // Tab title
        ctx.text(this.font, TABS[lastTab], contentX, panelY + 26, C_TITLE, false);

        // Content area (scissored)
        ctx.enableScissor(contentX - 2, contentY, contentX + contentW + 8, contentY + contentH);
        // The scissor clips rows that are only partly inside the band; it reaches 2px left and 8px
        // right so card edges and the scrollbar gap are not cut.
        for (Row r : rows) {
            int rowAbsY = contentY + r.y - (int) scrollY;
            if (rowAbsY + r.h < contentY || rowAbsY > contentY + contentH) continue;

            switch (r.kind) {
                // Locale.ROOT keeps upper-casing the same in every system locale.
                case SECTION -> ctx.text(this.font, r.label.toUpperCase(Locale.ROOT), contentX + 4, rowAbsY + SEC_H - 12, C_DIM, false);
                // Card height is the row height minus 6, leaving a 6px gap before the next row.
                case BOOL -> drawCardWithLabel(ctx, r, rowAbsY, ROW_H - 6, () -> {
                    int tgX = contentX + contentW - TOGGLE_W - 8;
                    int tgY = rowAbsY + 10;
                    drawToggle(ctx, tgX, tgY, readBool(r.fieldName));
                });
                case TEXT -> drawCardWithLabel(ctx, r, rowAbsY, ROW_H - 6, () -> {
                    // Text field background frame (behind EditBox widget)
                    int fx = contentX + contentW - FIELD_W - 10;
                    int fy = rowAbsY + 10 - 1;
                    drawRoundRect(ctx, fx, fy, fx + FIELD_W + 4, fy + FIELD_H + 2, 4, C_INPUT_BG);
                });
                case COLOR -> {
                    drawCardWithLabel(ctx, r, rowAbsY, COLOR_ROW_H - 6, () -> {});
                    // Compared case-insensitively, so a stored "aqua" still outlines AQUA.
                    String current = getStringField(r.fieldName);
                    int sy = swatchStripY(rowAbsY);
                    // COLOR_NAMES and COLOR_RGB are parallel, so index i gives both the stored
                    // name and the swatch fill.
                    for (int i = 0; i < COLOR_NAMES.length; i++) {
                        int sx = swatchX(i);
                        // Highlight the currently-selected swatch
                        if (COLOR_NAMES[i].equalsIgnoreCase(current)) {
                            // A white square 2px larger is drawn first; the swatch then covers its
                            // centre, leaving a 2px outline.
                            drawRoundRect(ctx, sx - 2, sy - 2,
                                    sx + SWATCH_SIZE + 2, sy + SWATCH_SIZE + 2,
                                    4, C_SWATCH_OUTLINE);
                        }
                        drawRoundRect(ctx, sx, sy, sx + SWATCH_SIZE, sy + SWATCH_SIZE,
                                3, COLOR_RGB[i]);
                    }
                }
                case PREVIEW -> {
                    drawRoundRect(ctx, contentX, rowAbsY, contentX + contentW, rowAbsY + PREVIEW_ROW_H - 6,
                            8, C_PREVIEW_BG);
                    MutableComponent line = buildPreviewText();
                    int textW = this.font.width(line);
                    // Centred in the card; text wider than contentW starts left of contentX and is
                    // cut by the scissor.
                    int tx2 = contentX + (contentW - textW) / 2;
                    int ty2 = rowAbsY + 21;
                    ctx.text(this.font, line, tx2, ty2, 0xFFFFFFFF, false);
                }
            }
        }
        ctx.disableScissor();
    }

    /**
     * The extra drawer runs last so controls paint over the card.
     */
    private void drawCardWithLabel(GuiGraphicsExtractor ctx, Row r, int rowAbsY, int cardH, Drawer extra) {
        int cardBg = working.translucentUI ? C_CARD_BG_GLASS : C_CARD_BG;
        drawRoundRect(ctx, contentX, rowAbsY, contentX + contentW, rowAbsY + cardH, 8, cardBg);
        ctx.text(this.font, r.label, contentX + 12, rowAbsY + 8, C_TEXT, false);
        if (r.tooltip != null && !r.tooltip.isEmpty()) {
            ctx.text(this.font, r.tooltip, contentX + 12, rowAbsY + 22, C_DESC, false);
        }
        extra.draw();
    }

    /** Live preview of a sample clickable coordinate using the current settings. */
    private MutableComponent buildPreviewText() {
        // Unknown names, and formatting codes that carry no colour such as BOLD, fall back to
        // AQUA.
        ChatFormatting f = ChatFormatting.getByName(working.highlightColor);
        if (f == null || f.getColor() == null) {
            f = ChatFormatting.AQUA;
        }
        MutableComponent coords =
                Component.literal("100, 64, -200").withStyle(f);
        // Styles stack on the coloured component, so any combination of the three can be shown.
        if (working.underline) coords = coords.withStyle(ChatFormatting.UNDERLINE);
        if (working.bold) coords = coords.withStyle(ChatFormatting.BOLD);
        if (working.italic) coords = coords.withStyle(ChatFormatting.ITALIC);
        return Component.literal("Meet at ")
                .append(coords).append(Component.literal(" later!"));
    }

    /**
     * Callback for the per-kind control drawn on top of a card.
     */
    private interface Drawer { void draw(); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float delta) {
        // Drawn after super so the scrollbar appears over everything else.
        super.extractRenderState(ctx, mx, my, delta);
        // Thin scrollbar on the right side of content
        if (maxScroll > 0) {
            int sbX = contentX + contentW + 4;
            int sbY = contentY;
            int sbH = contentH;
            ctx.fill(sbX, sbY, sbX + 3, sbY + sbH, C_DIVIDER);
            // Thumb height is proportional to the visible share, at least 20px; with 300 visible
            // and maxScroll 622 it is 300 * 300 / 922 = 97px.
            int thumbH = (int) Math.max(20, sbH * (sbH / (sbH + maxScroll)));
            // The thumb travels over sbH - thumbH; the maxScroll > 0 guard above keeps this
            // division from being by zero.
            int thumbY = sbY + (int) ((sbH - thumbH) * (scrollY / maxScroll));
            ctx.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCFFFFFF);
        }
    }

    /**
     * Knob radius is 7, so a 14px knob inset 2px; when on it sits at x + 36 - 2 - 14 = x + 20.
     */
    private void drawToggle(GuiGraphicsExtractor ctx, int x, int y, boolean on) {
        int bg = on ? C_GREEN : C_TOGGLE_OFF;
        drawRoundRect(ctx, x, y, x + TOGGLE_W, y + TOGGLE_H, TOGGLE_H / 2, bg);
        int knobR = TOGGLE_H / 2 - 2;
        int knobX = on ? (x + TOGGLE_W - 2 - knobR * 2) : (x + 2);
        int knobY = y + 2;
        drawRoundRect(ctx, knobX, knobY, knobX + knobR * 2, knobY + knobR * 2, knobR, C_KNOB);
    }

    /**
     * Fills a centre column and two side strips, then each corner row by row with half-width dx =
     * round(sqrt(r² - dy²)); for r 8 the top row (dy 7) spans 4px and the last (dy 0) spans 8px.
     * Width and height should be at least 2r.
     */
    private void drawRoundRect(GuiGraphicsExtractor ctx, int x1, int y1, int x2, int y2, int r, int color) {
        if (r <= 0) { ctx.fill(x1, y1, x2, y2, color); return; }
        ctx.fill(x1 + r, y1, x2 - r, y2, color);
        ctx.fill(x1, y1 + r, x1 + r, y2 - r, color);
        ctx.fill(x2 - r, y1 + r, x2, y2 - r, color);
        for (int i = 0; i < r; i++) {
            int dy = r - 1 - i;
            int dx = (int) Math.round(Math.sqrt((double) r * r - dy * dy));
            ctx.fill(x1 + r - dx, y1 + i, x1 + r, y1 + i + 1, color);
            ctx.fill(x2 - r, y1 + i, x2 - r + dx, y1 + i + 1, color);
            ctx.fill(x1 + r - dx, y2 - i - 1, x1 + r, y2 - i, color);
            ctx.fill(x2 - r, y2 - i - 1, x2 - r + dx, y2 - i, color);
        }
    }

    /**
     * Draws 1px edges, then for each corner row only the span between the previous row's arc width
     * and the current one, so the corner stays hollow; the first row has no previous row and is
     * drawn whole.
     */
    private void drawRoundRectOutline(GuiGraphicsExtractor ctx, int x1, int y1, int x2, int y2, int r, int color) {
        ctx.fill(x1 + r, y1, x2 - r, y1 + 1, color);
        ctx.fill(x1 + r, y2 - 1, x2 - r, y2, color);
        ctx.fill(x1, y1 + r, x1 + 1, y2 - r, color);
        ctx.fill(x2 - 1, y1 + r, x2, y2 - r, color);
        for (int i = 0; i < r; i++) {
            int dy = r - 1 - i;
            int dx = (int) Math.round(Math.sqrt((double) r * r - dy * dy));
            if (i == 0) {
                ctx.fill(x1 + r - dx, y1 + i, x1 + r, y1 + i + 1, color);
                ctx.fill(x2 - r, y1 + i, x2 - r + dx, y1 + i + 1, color);
                ctx.fill(x1 + r - dx, y2 - i - 1, x1 + r, y2 - i, color);
                ctx.fill(x2 - r, y2 - i - 1, x2 - r + dx, y2 - i, color);
            } else {
                // Arc width of the row above; the +1 overlaps it by a pixel so the curve has no
                // gaps.
                int dxPrev = (int) Math.round(Math.sqrt((double) r * r - (dy + 1) * (dy + 1)));
                ctx.fill(x1 + r - dx, y1 + i, x1 + r - dxPrev + 1, y1 + i + 1, color);
                ctx.fill(x2 - r + dxPrev - 1, y1 + i, x2 - r + dx, y1 + i + 1, color);
                ctx.fill(x1 + r - dx, y2 - i - 1, x1 + r - dxPrev + 1, y2 - i, color);
                ctx.fill(x2 - r + dxPrev - 1, y2 - i - 1, x2 - r + dx, y2 - i, color);
            }
        }
    }

    @Override
    public void onClose() {
        // Leaves without applying; only the Save button calls ConfigManager.apply before this.
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * y and h are filled in by layoutRows; field is set only for text rows whose Config field
     * could be read.
     */
    private static class Row {
        enum Kind { SECTION, BOOL, TEXT, COLOR, PREVIEW }
        Kind kind; String label; String tooltip; String fieldName; int y; int h; EditBox field;
        Row(Kind kind, String label, String fieldName, String tooltip) {
            this.kind = kind; this.label = label; this.fieldName = fieldName; this.tooltip = tooltip;
        }
    }
}
