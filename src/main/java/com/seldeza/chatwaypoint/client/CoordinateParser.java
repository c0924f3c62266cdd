package com.seldeza.chatwaypoint.client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans a chat message for coordinate patterns. Every supported format is its own
 * (precompiled) pattern; groups of formats are enabled/disabled from the config.
 *
 * Supported formats:
 *  1. 3 numbers, comma separated           -> 123, 64, -456
 *  2. 3 numbers, space separated           -> 123 64 -456
 *  3. 3 numbers, slash separated           -> 123/64/-456
 *  4. parenthesized, comma                 -> (123, 64, -456)
 *  5. bracketed, comma                     -> [123, 64, -456]
 *  6. parenthesized, space                 -> (123 64 -456)
 *  7. bracketed, space                     -> [123 64 -456]
 *  8. x/y/z prefixed (any separators)      -> "x:123 y:64 z:-456" / "x=123,y=64,z=-456"
 *  9. 2 numbers (x, z)                     -> uses configured default y
 */
public final class CoordinateParser {

    /** A single coordinate hit (`start`(inclusive)-`end`(exclusive)). */
    public record Match(int start, int end, int x, int y, int z, String raw) {
    }

    // ── number part ──────────────────────────────────────────────────────────────
    /** A signed integer of up to 9 digits. Negative numbers with a '-' sign are supported too. (Long numbers like 1234567890 are excluded by the word-boundary regex + {1,9} length limit.) */
    private static final String NUM = "(-?\\d{1,9})";

    private static final String SEP_COMMA = "\\s*,\\s*"; // "123, 64, -456" / "123,64,-456"
    private static final String SEP_SPACE = "\\s+";      // "123 64 -456"
    private static final String SEP_SLASH = "\\s*/\\s*"; // "123/64/-456"

    private static Pattern compile(String regex) {
        return Pattern.compile(regex);
    }

    // ── 3-number patterns ────────────────────────────────────────────────────────
    // (1) parenthesized comma form: "(123, 64, -456)" — separators are commas. Whitespace around numbers is allowed.
    private static final Pattern P_PAREN_COMMA = compile(
            "(?<![\\w.])\\(\\s*" + NUM + "\\s*,\\s*" + NUM + "\\s*,\\s*" + NUM + "\\s*\\)(?![\\w.])");

    // (2) bracketed comma form
    private static final Pattern P_BRACKET_COMMA = compile(
            "(?<![\\w.])\\[\\s*" + NUM + "\\s*,\\s*" + NUM + "\\s*,\\s*" + NUM + "\\s*\\](?![\\w.])");

    // (3) parenthesized space form: "(123 64 -456)"
    private static final Pattern P_PAREN_SPACE = compile(
            "(?<![\\w.])\\(\\s*" + NUM + "\\s+" + NUM + "\\s+" + NUM + "\\s*\\)(?![\\w.])");

    // (4) bracketed space form
    private static final Pattern P_BRACKET_SPACE = compile(
            "(?<![\\w.])\\[\\s*" + NUM + "\\s+" + NUM + "\\s+" + NUM + "\\s*\\](?![\\w.])");

    // (5) plain comma form: "123, 64, -456" / "123,64,-456"
    private static final Pattern P_COMMA = compile(
            "(?<![\\w.\\-])" + NUM + SEP_COMMA + NUM + SEP_COMMA + NUM + "(?![\\w.\\-])");

    // (6) plain space form: "123 64 -456" (excluded if preceded by '-' or '.' so that numbers inside things like
    //     "-456.789" aren't picked apart)
    private static final Pattern P_SPACE = compile(
            "(?<![\\w.\\-:])" + NUM + SEP_SPACE + NUM + SEP_SPACE + NUM + "(?![\\w.\\-:])");

    // (7) slash form: "123/64/-456"
    private static final Pattern P_SLASH = compile(
            "(?<![\\w.\\-])" + NUM + SEP_SLASH + NUM + SEP_SLASH + NUM + "(?![\\w.\\-])");

    // (8) x/y/z prefixed form: "x:123 y:64 z:-456" / "x=123,y=64,z=-456" (any of these separators: spaces/commas/semicolons)
    private static final Pattern P_XYZ_PREFIX = compile(
            "(?i)(?<![\\w.])x\\s*[:=]\\s*" + NUM + "[ ,;]+y\\s*[:=]\\s*" + NUM + "[ ,;]+z\\s*[:=]\\s*" + NUM + "(?![\\w.])");

    // (9) x/z prefixed form: "x:123 z:-456" / "x=123,z=-456"
    private static final Pattern P_XZ_PREFIX = compile(
            "(?i)(?<![\\w.])x\\s*[:=]\\s*" + NUM + "[ ,;]+z\\s*[:=]\\s*" + NUM + "(?![\\w.])");

    // (10) parenthesized 2-number form: "(123, -456)"
    private static final Pattern P_2D_PAREN = compile(
            "(?<![\\w.])\\(\\s*" + NUM + "\\s*[,;\\s]\\s*" + NUM + "\\s*\\)(?![\\w.])");

    // (11) bracketed 2-number form: "[123, -456]"
    private static final Pattern P_2D_BRACKET = compile(
            "(?<![\\w.])\\[\\s*" + NUM + "\\s*[,;\\s]\\s*" + NUM + "\\s*\\](?![\\w.])");

    // (12) plain 2-number comma form: "123, -456"
    private static final Pattern P_2D_COMMA = compile(
            "(?<![\\w.\\-])" + NUM + SEP_COMMA + NUM + "(?![\\w.\\-])");

    // (13) plain 2-number space form: "123 -456"
    private static final Pattern P_2D_SPACE = compile(
            "(?<![\\w.\\-:])" + NUM + SEP_SPACE + NUM + "(?![\\w.\\-:])");

    // (14) plain 2-number slash form: "123/-456"
    private static final Pattern P_2D_SLASH = compile(
            "(?<![\\w.\\-])" + NUM + SEP_SLASH + NUM + "(?![\\w.\\-])");

    /**
     * Scans `text` and returns all valid coordinates in start-position order. Overlapping matches are
     * collected with priority from the specific parenthesized/bracketed/x/y/z patterns, then the plain forms.
     */
    public static List<Match> findAll(String text, Config cfg) {
        List<Match> out = new ArrayList<>();
        // Null or empty text yields an empty mutable list, never null.
        if (text == null || text.isEmpty()) return out;

        // Skip the whole message if it contains a blacklisted word.
        for (String b : cfg.messageBlacklist) {
            // Empty entries are skipped because contains("") is true for every string and would
            // suppress every message.
            if (!b.isEmpty() && text.contains(b)) return out;
        }

        // --- 3D patterns ---
        if (cfg.detectParenthesized) add3(out, P_PAREN_COMMA, text, cfg);
        if (cfg.detectParenthesized) add3(out, P_PAREN_SPACE, text, cfg);
        if (cfg.detectBracketed) add3(out, P_BRACKET_COMMA, text, cfg);
        if (cfg.detectBracketed) add3(out, P_BRACKET_SPACE, text, cfg);
        if (cfg.detectXyzPrefixed) add3(out, P_XYZ_PREFIX, text, cfg);
        if (cfg.detectCommaSeparated) add3(out, P_COMMA, text, cfg);
        if (cfg.detectSlashSeparated) add3(out, P_SLASH, text, cfg);
        if (cfg.detectSpaceSeparated) add3(out, P_SPACE, text, cfg);

        // --- 2D patterns (overlaps with 3D hits are removed by the filter below) ---
        if (cfg.detectXyzPrefixed) add2(out, P_XZ_PREFIX, text, cfg);
        if (cfg.detectParenthesized) add2(out, P_2D_PAREN, text, cfg);
        if (cfg.detectBracketed) add2(out, P_2D_BRACKET, text, cfg);
        if (cfg.detectTwoNumber2D) {
            add2(out, P_2D_COMMA, text, cfg);
            add2(out, P_2D_SPACE, text, cfg);
            add2(out, P_2D_SLASH, text, cfg);
        }

        // --- user-defined Custom regex (groups 1/2/3 are x/y/z; 3 groups required) ---
        for (String custom : cfg.customRegex) {
            try {
                // Custom patterns are compiled on every call. A syntax error in one only skips
                // that pattern; the others still run.
                Pattern p = Pattern.compile(custom);
                Matcher m = p.matcher(text);
                while (m.find()) {
                    // A custom pattern with fewer than three groups is still searched but never
                    // yields a hit.
                    if (m.groupCount() < 3) continue;
                    // A group that took no part in the match is null, which Integer.parseInt
                    // rejects, so tryAdd drops that hit.
                    tryAdd(out, m.start(), m.end(), m.group(1), m.group(2), m.group(3), text, cfg);
                }
            } catch (Exception ignored) {
                // Skip invalid patterns.
            }
        }

        // Sort by start position + filter out overlaps (a single coordinate must not be detected twice).
        out.sort((a, b) -> Integer.compare(a.start(), b.start()));
        // List.sort is stable, so among hits with the same start the one added first wins. That is
        // why all 3D patterns run before the 2D ones. Example: "123, 64, -456" gives a 3D hit and
        // a 2D hit "123, 64", both at 0, and only the 3D one survives.
        List<Match> dedup = new ArrayList<>();
        int lastEnd = -1;
        for (Match m : out) {
            // This is a greedy sweep: a hit is kept only if it starts at or after the end of the
            // last kept hit. A later hit starting inside a kept one is dropped even if it is
            // longer. Ends are exclusive, so [0,9) and [9,15) are both kept.
            if (m.start() >= lastEnd) {
                dedup.add(m);
                lastEnd = m.end();
            }
        }
        return dedup;
    }

    // ── helpers ──────────────────────────────────────────────────────────────────

    private static void add3(List<Match> out, Pattern p, String text, Config cfg) {
        Matcher m = p.matcher(text);
        while (m.find()) {
            tryAdd(out, m.start(), m.end(), m.group(1), m.group(2), m.group(3), text, cfg);
        }
    }

    private static void add2(List<Match> out, Pattern p, String text, Config cfg) {
        Matcher m = p.matcher(text);
        // The default y goes through the same parse and minY/maxY check as a real value. A default
        // y outside that range therefore drops every 2D hit.
        while (m.find()) {
            // 2-number patterns use group1=x, group2=z -> y comes from config.
            tryAdd(out, m.start(), m.end(), m.group(1), String.valueOf(cfg.defaultY), m.group(2), text, cfg);
        }
    }

    private static void tryAdd(List<Match> out, int s, int e, String xs, String ys, String zs,
                               String text, Config cfg) {
        try {
            // NUM caps values at 9 digits, at most 999,999,999, so the built-in patterns always
            // fit an int. Only custom-regex groups can overflow and land in the catch below.
            int x = Integer.parseInt(xs);
            int y = Integer.parseInt(ys);
            int z = Integer.parseInt(zs);

            // Validity checks.
            if (Math.abs(x) > cfg.maxAbsHorizontal || Math.abs(z) > cfg.maxAbsHorizontal) return;
            // All bounds are inclusive: x and z may equal plus or minus maxAbsHorizontal, and y
            // may equal minY or maxY.
            if (y < cfg.minY || y > cfg.maxY) return;

            // raw is the exact matched text, including any brackets or x:/y:/z: prefixes.
            out.add(new Match(s, e, x, y, z, text.substring(s, e)));
        } catch (NumberFormatException ignored) {
            // Not a number — skip.
        }
    }
}
