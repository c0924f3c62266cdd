/*
 * Checks how ChatRewriter.rewrite turns coordinates inside a chat Component into links that run
 * /cwp goto. Depending on Config, a link either replaces the coordinate text in place within the
 * message tree or is appended as a button. A message with no coordinates is expected back as the
 * very same instance. JUnit makes a new test instance per method, so each test starts from a fresh
 * Config that it then changes.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

class ChatRewriterTest {
    private final Config cfg = new Config();

    /**
     * Casts without a check, so a style with no hover, or with a hover that is not ShowText, fails
     * the test with an exception instead of a failed assertion.
     */
    private static String hover(Style style) {
        return ((HoverEvent.ShowText) style.hoverEvent()).value().getString();
    }

    @Test
    void replacesCoordinatesInPlaceWithTheConfiguredStyle() {
        cfg.highlightColor = "gold";
        cfg.bold = true;
        Component out = ChatRewriter.rewrite(Component.literal("meet at 1 2 3 now").withStyle(ChatFormatting.GRAY), cfg);
        assertEquals("meet at 1 2 3 now", out.getString());
        assertEquals(ChatFormatting.GRAY, out.getStyle().color());
        // The text is expected to split into "meet at ", the link and " now", so sibling 1 is the
        // link, while the outer component keeps the message's GRAY.
        Component link = out.getSiblings().get(1);
        assertEquals("1 2 3", link.getString());
        Style style = link.getStyle();
        assertEquals(new ClickEvent.RunCommand("/cwp goto 1 2 3"), style.clickEvent());
        assertEquals(ChatFormatting.GOLD, style.color());
        // Underline was not set here, so it is expected to be on by default.
        assertEquals(true, style.underlined());
        assertEquals(true, style.bold());
        // Styles the config does not mention, such as italic, are expected to stay unset (null),
        // not false.
        assertNull(style.italic());
        assertEquals("Click to add waypoint at 1, 2, 3\n(temporary — disappears on arrival)", hover(style));
    }

    @Test
    void replacingKeepsTheStyleAndEventsOfTheOtherParts() {
        Style name = Style.EMPTY.withColor(ChatFormatting.RED).withClickEvent(new ClickEvent.RunCommand("/msg Steve"));
        Component message = Component.literal("<").append(Component.literal("Steve").setStyle(name))
                .append(Component.literal("> at 1 2 3 ").append(Component.literal("now!").withStyle(ChatFormatting.BOLD)));
        Component out = ChatRewriter.rewrite(message, cfg);
        assertEquals("<Steve> at 1 2 3 now!", out.getString());
        // The nested tree is expected to be flattened into "<", "Steve" with its red /msg style
        // untouched, "> at ", the link, the space after it, and then "now!", which must keep its
        // bold.
        assertEquals(name, out.getSiblings().get(1).getStyle());
        assertEquals("> at ", out.getSiblings().get(2).getString());
        assertEquals(new ClickEvent.RunCommand("/cwp goto 1 2 3"), out.getSiblings().get(3).getStyle().clickEvent());
        assertEquals(true, out.getSiblings().get(5).getStyle().bold());
    }

    @Test
    void appendsOneButtonPerCoordinateWhenNotReplacing() {
        cfg.replaceCoordsInChat = false;
        cfg.temporary = false;
        cfg.underline = false;
        // A colour name that does not exist is expected to fall back to AQUA.
        cfg.highlightColor = "no-such-colour";
        Component out = ChatRewriter.rewrite(Component.literal("a 1 2 3 b [4, 5, 6]"), cfg);
        // With replacing off, the text stays whole and each match adds one button at the end, so
        // sibling 1 is the button for the second match, 4 5 6.
        assertEquals("a 1 2 3 b [4, 5, 6] [+Waypoint] [+Waypoint]", out.getString());
        Style style = out.getSiblings().get(1).getStyle();
        assertEquals(new ClickEvent.RunCommand("/cwp goto 4 5 6"), style.clickEvent());
        assertEquals(ChatFormatting.AQUA, style.color());
        assertNull(style.underlined());
        // With temporary off, the hover has no second line about disappearing on arrival.
        assertEquals("Click to add waypoint at 4, 5, 6", hover(style));
    }

    @Test
    void messageWithoutCoordinatesIsReturnedAsItIs() {
        Component message = Component.literal("no numbers");
        // assertSame checks identity, so the rewriter must not even copy a message it leaves
        // alone.
        assertSame(message, ChatRewriter.rewrite(message, cfg));
    }
}
