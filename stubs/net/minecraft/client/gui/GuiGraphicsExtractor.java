// Stand-in for Minecraft's GuiGraphicsExtractor: paints rectangles and styled text into a java.awt image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class GuiGraphicsExtractor {
    private final Graphics2D g;

    public GuiGraphicsExtractor(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, Component.literal(text), x, y, argb, shadow);
    }

    /** Draws the text from its top-left corner; each piece in its own colour and formats. */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        int[] cursor = {x};
        text.visit((style, piece) -> {
            int color = style.color() != null ? 0xFF000000 | style.color().getColor() : argb;
            g.setFont(font.awt.deriveFont((Boolean.TRUE.equals(style.bold()) ? java.awt.Font.BOLD : 0)
                    | (Boolean.TRUE.equals(style.italic()) ? java.awt.Font.ITALIC : 0)));
            if (shadow) {
                g.setColor(new Color(color & 0xFF000000 | (color & 0xFCFCFC) >> 2, true));
                g.drawString(piece, cursor[0] + 1, y + 9);
            }
            g.setColor(new Color(color, true));
            g.drawString(piece, cursor[0], y + 8);
            int width = g.getFontMetrics().stringWidth(piece);
            if (Boolean.TRUE.equals(style.underlined())) g.fillRect(cursor[0], y + 9, width, 1);
            cursor[0] += width;
            return Optional.empty();
        }, Style.EMPTY);
    }

    /**
     * A new scissor here replaces the clip, and disabling clears it entirely, whereas the game
     * keeps a stack that intersects nested scissors and returns to the outer one.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        g.setClip(null);
    }
}
