package com.seldeza.chatwaypoint.client.mixin;

import com.mojang.authlib.GameProfile;
import com.seldeza.chatwaypoint.client.ChatRewriter;
import com.seldeza.chatwaypoint.client.ChatWaypointClient;
import com.seldeza.chatwaypoint.client.Config;
import com.seldeza.chatwaypoint.client.ConfigManager;
import com.seldeza.chatwaypoint.client.CoordinateParser;
import com.seldeza.chatwaypoint.client.WaypointTracker;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Static state is shared by all ChatListener instances. Each capture hook stores a value that the
 * matching rewrite hook in the same handler call reads.
 */
@Environment(EnvType.CLIENT)
@Mixin(ChatListener.class)
public abstract class ChatListenerMixin {

    /** Did the last handleSystemMessage call have overlay = true? */
    private static boolean lastOverlay = false;

    /** Sender of the last signed player chat message (may be null). */
    private static GameProfile lastSignedSender = null;

    /**
     * Captures the overlay flag for the downstream chatwaypoint$rewriteGame check.
     * Runs at HEAD; doesn't modify anything.
     */
    @Inject(method = "handleSystemMessage", at = @At("HEAD"))
    private void chatwaypoint$captureOverlay(Component msg, boolean overlay, CallbackInfo ci) {
        // This is never reset, so it always holds the flag from the most recent
        // handleSystemMessage call.
        lastOverlay = overlay;
    }

    /**
     * Captures the sender of a signed player message so chatwaypoint$rewriteSigned can apply
     * the sender whitelist/blacklist filter before rewriting.
     */
    @Inject(method = "handlePlayerChatMessage", at = @At("HEAD"))
    private void chatwaypoint$captureSigned(PlayerChatMessage msg, GameProfile sender,
                                            ChatType.Bound params, CallbackInfo ci) {
        // This is read later in the same call, after the first local store. It stays set
        // afterwards, so it may hold null from a profileless sender.
        lastSignedSender = sender;
    }

    // -----------------------------------------------------------------------
    // handleSystemMessage (command responses, GAME/CHAT type)
    // -----------------------------------------------------------------------
    @ModifyVariable(
        method = "handleSystemMessage",
        at = @At("HEAD"),
        argsOnly = true
    )
    private Component chatwaypoint$rewriteGame(Component msg) {
        Config cfg = ConfigManager.get();
        // Skip overlay messages (action-bar) only when ignoreOverlay is enabled.
        if (lastOverlay && cfg.ignoreOverlay) return msg;
        // Game messages are never treated as the local player's own, so ignoreOwnMessages does not
        // apply to them.
        return rewriteIfEnabled(msg, "game", true, false);
    }

    // -----------------------------------------------------------------------
    // handleDisguisedChatMessage (player chat without a valid signature)
    // -----------------------------------------------------------------------
    @ModifyVariable(
        method = "handleDisguisedChatMessage",
        at = @At("HEAD"),
        argsOnly = true
    )
    private Component chatwaypoint$rewriteProfileless(Component msg) {
        // Profileless messages have no sender profile, so they cannot be attributed
        // to the local player; treat them as "other" for the ignoreOwnMessages check.
        return rewriteIfEnabled(msg, "profileless", false, false);
    }

    // -----------------------------------------------------------------------
    // handlePlayerChatMessage (player chat with a valid signature)
    // -----------------------------------------------------------------------
    @ModifyVariable(
        method = "handlePlayerChatMessage",
        at = @At("STORE"),
        ordinal = 0
    )
    private Component chatwaypoint$rewriteSigned(Component msg) {
        // Only signed chat goes through the sender filter. Disguised messages are rewritten
        // regardless of the whitelist and blacklist.
        Config cfg = ConfigManager.get();
        // Apply sender whitelist/blacklist: skip rewriting if filtered.
        if (senderFiltered(lastSignedSender, cfg)) return msg;
        // Determine whether this is an own message: sender matches local player's UUID or username.
        boolean own = isLocalPlayer(lastSignedSender);
        return rewriteIfEnabled(msg, "signed", false, own);
    }

    // -----------------------------------------------------------------------
    // Sender filter helpers
    // -----------------------------------------------------------------------

    /**
     * Returns true if the given sender should be excluded from rewriting
     * based on the sender whitelist / blacklist configuration.
     */
    private static boolean senderFiltered(GameProfile sender, Config cfg) {
        // A null sender or name becomes "". A non-empty whitelist therefore rejects it, and a ""
        // blacklist entry would match it.
        String name = (sender != null && sender.name() != null) ? sender.name() : "";
        // If a whitelist is configured (non-empty), only rewrite if sender is in the list.
        if (!cfg.senderWhitelist.isEmpty()) {
            boolean allowed = false;
            for (String s : cfg.senderWhitelist) {
                // Matching is case-insensitive, and null entries are skipped.
                if (s != null && s.equalsIgnoreCase(name)) { allowed = true; break; }
            }
            // The whitelist is checked first. A name that is in both lists is still skipped by the
            // blacklist below.
            if (!allowed) return true;
        }
        // Blacklist: skip if sender is listed.
        for (String s : cfg.senderBlacklist) {
            if (s != null && s.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * Returns true if the given GameProfile belongs to the local player,
     * matching by UUID if both are available, then falling back to case-insensitive
     * username comparison.
     */
    private static boolean isLocalPlayer(GameProfile sender) {
        if (sender == null) return false;
        Minecraft mc = Minecraft.getInstance();
        // When both UUIDs are known, the UUID alone decides. The name is compared only before the
        // player entity exists or when the profile has no id.
        if (mc.player != null && sender.id() != null) {
            return sender.id().equals(mc.player.getUUID());
        }
        // Fallback: compare by username.
        String localName = mc.getUser().getName();
        return sender.name() != null && sender.name().equalsIgnoreCase(localName);
    }

    // -----------------------------------------------------------------------
    // Shared helper
    // -----------------------------------------------------------------------

    /**
     * Applies ChatRewriter to msg if the mod is enabled, the relevant scan flag is set,
     * and (when {@code ownMessage} is true and ignoreOwnMessages is set) the message is skipped.
     *
     * @param channel    tag used in debug log output ("signed", "profileless", "game")
     * @param system     true for system messages (GAME), false for player chat
     * @param ownMessage true when this is a player-chat message from the local player
     */
    private static Component rewriteIfEnabled(Component msg, String channel,
                                               boolean system, boolean ownMessage) {
        Config cfg = ConfigManager.get();
        // A null message passes through unchanged.
        if (!cfg.enabled || msg == null) return msg;

        // Respect the scanSystemMessages / scanPlayerMessages toggles.
        if (system  && !cfg.scanSystemMessages) return msg;
        if (!system && !cfg.scanPlayerMessages) return msg;

        // Skip own messages when ignoreOwnMessages is set.
        if (ownMessage && cfg.ignoreOwnMessages) return msg;

        // Use the flat text for blacklist matching (blacklist is a raw text filter).
        String flat = msg.getString();
        for (String b : cfg.messageBlacklist) {
            // Empty entries are skipped because contains("") is true for every string and would
            // block all messages.
            if (!b.isEmpty() && flat.contains(b)) return msg;
        }

        // "Modified" is decided by reference inequality, so it is true only when rewrite returns a
        // different object.
        Component result = ChatRewriter.rewrite(msg, cfg);
        if (cfg.debugLogging) {
            ChatWaypointClient.LOGGER.info(
                    "[ChatWaypoint][{}] modified={} msg='{}'",
                    channel, result != msg, flat);
        }

        // Auto-add: when autoAddWithoutClick is enabled, automatically add the
        // first matching coordinate to the tracker without requiring a click.
        if (cfg.autoAddWithoutClick && result != msg) {
            // The flat text is parsed again, and only the first match is added. This happens only
            // when the rewrite actually changed the message.
            List<CoordinateParser.Match> matches = CoordinateParser.findAll(flat, cfg);
            if (!matches.isEmpty()) {
                CoordinateParser.Match m = matches.get(0);
                WaypointTracker.tryAdd(m.x(), m.y(), m.z());
            }
        }

        return result;
    }
}
