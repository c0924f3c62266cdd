// Stand-in for Minecraft's Component: a tree of styled text.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** Hands each piece of text in the tree to {@code out}, with its style applied over its parents'. */
    void visit(BiConsumer<Style, String> out, Style parent);

    /** The flattened text of the whole tree. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> sb.append(text), Style.EMPTY);
        return sb.toString();
    }
}
