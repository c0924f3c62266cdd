// Stand-in for Minecraft's ChatListener: shows incoming system, unsigned and signed player messages.
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public class ChatListener {
    private final Minecraft minecraft;

    public ChatListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.addMessage(message);
        }
    }

    public void handleDisguisedChatMessage(Component message, ChatType.Bound boundChatType) {
        minecraft.gui.addMessage(boundChatType.decorate(message));
    }

    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile sender, ChatType.Bound boundChatType) {
        // Shown at once, with no trust check, block list or chat delay, which the game's listener
        // applies first.
        Component decorated = boundChatType.decorate(message.decoratedContent());
        minecraft.gui.addMessage(decorated);
    }
}
