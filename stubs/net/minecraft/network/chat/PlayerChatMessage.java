// Stand-in for Minecraft's PlayerChatMessage: a signed player message.
package net.minecraft.network.chat;

public record PlayerChatMessage(Component decoratedContent) {
}
