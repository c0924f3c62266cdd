// Stand-in for Minecraft's HUD: the chat and the action bar, printed as text with each clickable part listed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

public class Gui {
    /** Every clickable part shown in chat so far, in order. */
    public final List<ClickEvent> clickable = new ArrayList<>();

    public void setOverlayMessage(Component message, boolean animate) {
        show("[action bar] ", message, false);
    }

    /** Adds a line to the chat. */
    public void addMessage(Component message) {
        show("[chat] ", message, true);
    }

    private void show(String prefix, Component message, boolean chat) {
        ChatFormatting color = message.getStyle().color();
        System.out.println(prefix + plain(message.getString()) + (color != null ? "  (" + color + ")" : ""));
        message.visit((style, text) -> {
            if (style.clickEvent() == null) return Optional.empty();
            if (chat) clickable.add(style.clickEvent());
            System.out.println("  [" + (chat ? clickable.size() : "-") + "] " + plain(text) + " -> "
                    + (style.clickEvent() instanceof ClickEvent.RunCommand run ? run.command() : style.clickEvent())
                    + " | " + style.color() + (Boolean.TRUE.equals(style.underlined()) ? " underline" : "")
                    + (Boolean.TRUE.equals(style.bold()) ? " bold" : "") + (Boolean.TRUE.equals(style.italic()) ? " italic" : "")
                    + (style.hoverEvent() instanceof HoverEvent.ShowText show
                        ? " | hover: " + plain(show.value().getString()).replace("\n", " / ") : ""));
            return Optional.empty();
        }, Style.EMPTY);
    }

    /** The text without its legacy § formatting codes. */
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
