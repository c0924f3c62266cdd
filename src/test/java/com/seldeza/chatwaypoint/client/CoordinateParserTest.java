/*
 * Checks CoordinateParser.findAll over each recognised format and the Config switches, limits,
 * blacklist and custom patterns that govern it. The find helper reduces each Match to "x y z", so
 * one list comparison checks both the number of matches and their values.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CoordinateParserTest {
    private final Config cfg = new Config();

    private List<String> find(String text) {
        return CoordinateParser.findAll(text, cfg).stream().map(m -> m.x() + " " + m.y() + " " + m.z()).toList();
    }

    @Test
    void eachFormatFamilyIsFound() {
        for (String text : List.of("a 1 2 -3 b", "1, 2, -3", "1 / 2 / -3", "(1, 2, -3)", "(1 2 -3)", "[1,2,-3]", "[1 2 -3]",
                "x:1 y:2 z:-3", "X = 1, Y = 2; Z = -3")) {
            // The text is passed as the assertion message, so a failure names the format that
            // broke.
            assertEquals(List.of("1 2 -3"), find(text), text);
        }
    }

    @Test
    void twoNumberFormsTakeTheDefaultY() {
        cfg.defaultY = 70;
        // Each two-number form is read as x and z, with the configured defaultY, here 70, filled
        // in as y.
        for (String text : List.of("x:1 z:-3", "(1, -3)", "[1 -3]", "1, -3", "1 -3", "1/-3")) {
            assertEquals(List.of("1 70 -3"), find(text), text);
        }
    }

    @Test
    void disabledFormatsAreNotFound() {
        cfg.detectTwoNumber2D = false;
        cfg.detectSpaceSeparated = false;
        cfg.detectBracketed = false;
        // With these three switches off, none of the space, slash or bracket forms is found.
        assertEquals(List.of(), find("1 2 3 or 1/3 or [1 2 3]"));
        cfg.detectXyzPrefixed = false;
        // One match still comes from a form that none of the four switches turns off.
        assertEquals(List.of("1 2 3"), find("x:1 y:2 z:3 or 1/2/3"));
    }

    @Test
    void valuesOutsideTheLimitsAreRejected() {
        cfg.maxAbsHorizontal = 100;
        cfg.minY = 0;
        cfg.maxY = 200;
        cfg.detectTwoNumber2D = false;
        // The limits are inclusive: 100 and -100 pass at maxAbsHorizontal 100, and y 0 passes at
        // minY 0.
        assertEquals(List.of("100 0 -100"), find("[100, 0, -100]"));
        // Each bracketed case is one past a limit. The ten-digit number must not match, nor any
        // tail of it, and "1.5 2 3" must not give "5 2 3" from the digits after the dot.
        assertEquals(List.of(), find("[101, 0, 0] [0, 0, -101] [0, -1, 0] [0, 201, 0] 1234567890 5 5 or 1.5 2 3"));
    }

    @Test
    void overlappingFormsGiveOneMatch() {
        List<CoordinateParser.Match> matches = CoordinateParser.findAll("go [1, 2, 3] then x:4 y:5 z:6", cfg);
        assertEquals(List.of("[1, 2, 3]", "x:4 y:5 z:6"), matches.stream().map(CoordinateParser.Match::raw).toList());
        assertEquals(3, matches.get(0).start());
        // "go " is 3 characters and "[1, 2, 3]" is 9, so start 3 and end 12 show that end is
        // exclusive.
        assertEquals(12, matches.get(0).end());
    }

    @Test
    void blacklistedMessagesAreSkipped() {
        // The blank entry must not blacklist every message, since "base 1 2 3" is still scanned.
        cfg.messageBlacklist = List.of("", "secret");
        assertEquals(List.of(), find("secret base 1 2 3"));
        assertEquals(List.of("1 2 3"), find("base 1 2 3"));
    }

    @Test
    void customRegexNeedsThreeGroupsAndInvalidOnesAreSkipped() {
        // The unparsable "([" and the two-group pattern are both skipped without failing, and only
        // the three-group pattern yields 7 8 9.
        cfg.customRegex = List.of("([", "pos=(\\d+)_(\\d+)", "pos=(\\d+)_(\\d+)_(\\d+)");
        assertEquals(List.of("7 8 9"), find("pos=7_8_9"));
    }
}
