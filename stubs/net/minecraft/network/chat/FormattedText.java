// Stand-in for Minecraft's FormattedText: text whose styled pieces can be visited in order.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Hands each piece of text to {@code consumer}, with its style applied over {@code style}; stops at the first result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
