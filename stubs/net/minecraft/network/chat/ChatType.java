// Stand-in for Minecraft's ChatType: the bound chat type decorates a message with its sender's name.
package net.minecraft.network.chat;

public final class ChatType {
    public record Bound(Component name) {
        public Component decorate(Component content) {
            return Component.literal("<").append(name).append(Component.literal("> ")).append(content);
        }
    }
}
