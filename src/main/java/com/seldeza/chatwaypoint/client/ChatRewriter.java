package com.seldeza.chatwaypoint.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Rewrites an incoming chat {@link Component} so detected coordinates become
 * clickable. Click => runs {@code /cwp goto x y z}.
 */
public final class ChatRewriter {

    /**
     * Returns the original component untouched when no coordinates are found. Otherwise it returns
     * a new component, and the original is never modified.
     */
    public static Component rewrite(Component original, Config cfg) {
        // Flatten the component tree to plain text for matching.
        String flat = original.getString();

        // Match offsets index into flat. The walk below assumes the matches are ordered by start
        // and do not overlap.
        List<CoordinateParser.Match> matches =
                CoordinateParser.findAll(flat, cfg);
        if (matches.isEmpty()) return original;

        // Not replacing in place: keep the original text and append one
        // clickable button per match after it.
        if (!cfg.replaceCoordsInChat) {
            // Work on a copy so the incoming component is not mutated. One button is appended per
            // match, in match order.
            MutableComponent result = original.copy();
            for (CoordinateParser.Match m : matches) {
                result.append(Component.literal(cfg.appendButtonText)
                        .setStyle(buildStyle(cfg, m)));
            }
            return result;
        }

        // Replace-in-place mode: walk the plain text and wrap matched ranges;
        // the text between them keeps the style of the part it came from.
        List<Map.Entry<Style, String>> parts = new ArrayList<>();
        // Collects each styled text leaf with its resolved style. Their texts, joined in order,
        // must equal flat for the offsets to line up.
        original.visit((style, text) -> {
            parts.add(Map.entry(style, text));
            // An empty Optional tells visit to keep going, so every leaf is collected.
            return Optional.empty();
        }, Style.EMPTY);
        MutableComponent rebuilt = Component.empty();
        // Offset in flat just past the last match that was emitted.
        int cursor = 0;
        for (CoordinateParser.Match m : matches) {
            if (m.start() > cursor) {
                appendParts(rebuilt, parts, cursor, m.start());
            }
            rebuilt.append(Component.literal(m.raw()).setStyle(buildStyle(cfg, m)));
            cursor = m.end();
        }
        // Text after the last match, if any.
        if (cursor < flat.length()) {
            appendParts(rebuilt, parts, cursor, flat.length());
        }
        // Carry over the original message's style as a default.
        rebuilt.setStyle(original.getStyle());
        return rebuilt;
    }

    /** Appends the flat text in [from, to), cut from the parts it falls in, each piece with its part's style. */
    private static void appendParts(MutableComponent out, List<Map.Entry<Style, String>> parts, int from, int to) {
        // Offset in flat where the current part starts. For example, parts "ab" and "cde" with
        // range [1, 4) give "b" from the first part and "cd" from the second.
        int pos = 0;
        for (Map.Entry<Style, String> part : parts) {
            int end = pos + part.getValue().length();
            int cutFrom = Math.max(from, pos), cutTo = Math.min(to, end);
            if (cutFrom < cutTo) {
                out.append(Component.literal(part.getValue().substring(cutFrom - pos, cutTo - pos)).setStyle(part.getKey()));
            }
            pos = end;
        }
    }

    private static Style buildStyle(Config cfg, CoordinateParser.Match m) {
        ChatFormatting color = parseColor(cfg.highlightColor);
        // Must stay in the form the goto command parses: three integers separated by spaces.
        String cmd = "/cwp goto " + m.x() + " " + m.y() + " " + m.z();
        Component hover = Component.literal(
                "Click to add waypoint at " + m.x() + ", " + m.y() + ", " + m.z()
                        + (cfg.temporary ? "\n(temporary — disappears on arrival)" : ""));

        Style s = Style.EMPTY
                .withClickEvent(new ClickEvent.RunCommand(cmd))
                .withHoverEvent(new HoverEvent.ShowText(hover));
        // An unset colour leaves the text in the surrounding chat colour.
        if (color != null) s = s.withColor(color);
        if (cfg.underline)  s = s.withUnderlined(true);
        if (cfg.bold)       s = s.withBold(true);
        if (cfg.italic)     s = s.withItalic(true);
        return s;
    }

    private static ChatFormatting parseColor(String name) {
        // Null or empty means no highlight colour. A name that is not a ChatFormatting constant
        // falls back to AQUA.
        if (name == null || name.isEmpty()) return null;
        try { return ChatFormatting.valueOf(name.toUpperCase()); }
        catch (IllegalArgumentException e) { return ChatFormatting.AQUA; }
    }
}
