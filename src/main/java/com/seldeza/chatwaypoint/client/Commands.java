/*
 * Builds the client-side /cwp Brigadier tree inside the client command registration event and
 * registers it with that event's dispatcher. Most subcommands work on the shared ConfigManager
 * state: toggle and set change it and save at once, reload replaces it from disk, and get and list
 * read it by field name. goto and clear hand off to WaypointTracker, test runs CoordinateParser on
 * typed text without adding anything, and config opens ConfigScreen. Every executes handler
 * returns 1, and unknown keys are reported through sendError instead of failing the command.
 */
package com.seldeza.chatwaypoint.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.seldeza.chatwaypoint.client.modmenu.ConfigScreen;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

/** Client-side /cwp command tree. */
public final class Commands {

    public static void register() {
        // Nothing is registered until Fabric fires this event; the lambda then receives the
        // dispatcher that the finished tree is attached to.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommands.literal("cwp");

            // IntegerArgumentType.integer() takes any int, negatives included, so a click command
            // such as "/cwp goto 100 64 -200" from ChatRewriter parses here; there is no range
            // check at this level.
            root.then(ClientCommands.literal("goto")
                    .then(ClientCommands.argument("x", IntegerArgumentType.integer())
                        .then(ClientCommands.argument("y", IntegerArgumentType.integer())
                            .then(ClientCommands.argument("z", IntegerArgumentType.integer())
                                .executes(ctx -> {
                                    int x = IntegerArgumentType.getInteger(ctx, "x");
                                    int y = IntegerArgumentType.getInteger(ctx, "y");
                                    int z = IntegerArgumentType.getInteger(ctx, "z");
                                    // WaypointTracker.tryAdd decides whether a waypoint is really
                                    // added; this command sends no feedback of its own.
                                    WaypointTracker.tryAdd(x, y, z);
                                    return 1;
                                })))));

            root.then(ClientCommands.literal("toggle")
                    .executes(ctx -> {
                        // Flips the flag on the shared Config and saves right away so the choice
                        // survives a restart; the feedback reads get() again after the flip, so it
                        // shows the new state (§a green, §c red).
                        ConfigManager.get().enabled = !ConfigManager.get().enabled;
                        ConfigManager.save();
                        ctx.getSource().sendFeedback(Component.literal(
                                "§7ChatWaypoint: " + (ConfigManager.get().enabled ? "§aenabled" : "§cdisabled")));
                        return 1;
                    }));

            root.then(ClientCommands.literal("reload")
                    .executes(ctx -> {
                        // load swaps in a new Config object, so any Config reference taken from
                        // get() before this keeps the old values; a file that fails to parse gives
                        // in-memory defaults and is left on disk unchanged.
                        ConfigManager.load();
                        ctx.getSource().sendFeedback(Component.literal("§7ChatWaypoint config reloaded."));
                        return 1;
                    }));

            root.then(ClientCommands.literal("clear")
                    .executes(ctx -> {
                        // The count is taken before clearAll so the message reports how many
                        // waypoints were tracked before the clear.
                        int n = WaypointTracker.activeCount();
                        WaypointTracker.clearAll();
                        ctx.getSource().sendFeedback(Component.literal("§7Cleared §f" + n + "§7 tracked waypoints."));
                        return 1;
                    }));

            // The key is one word, while the value is a greedy string, so it may hold spaces and
            // commas; for example "/cwp set messageBlacklist spam, ads" becomes the list [spam,
            // ads] in ConfigManager.convert.
            root.then(ClientCommands.literal("set")
                    .then(ClientCommands.argument("key", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            // Suggestions come from listKeys: every public field name of Config,
                            // sorted.
                            for (String k : ConfigManager.listKeys()) b.suggest(k);
                            return b.buildFuture();
                        })
                        .then(ClientCommands.argument("value", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                String key = StringArgumentType.getString(ctx, "key");
                                String val = StringArgumentType.getString(ctx, "value");
                                try {
                                    // A null result means there is no public Config field of that
                                    // name. A bad value, such as "abc" for an int field, makes
                                    // setField throw, and the catch below shows its message after
                                    // "Invalid value: ".
                                    String result = ConfigManager.setField(key, val);
                                    if (result == null) {
                                        ctx.getSource().sendError(Component.literal("Unknown key: " + key));
                                    } else {
                                        ctx.getSource().sendFeedback(Component.literal(
                                                "§7" + key + " §f= §a" + result));
                                    }
                                } catch (Exception e) {
                                    ctx.getSource().sendError(Component.literal("Invalid value: " + e.getMessage()));
                                }
                                return 1;
                            }))));

            root.then(ClientCommands.literal("get")
                    .then(ClientCommands.argument("key", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            for (String k : ConfigManager.listKeys()) b.suggest(k);
                            return b.buildFuture();
                        })
                        .executes(ctx -> {
                            String key = StringArgumentType.getString(ctx, "key");
                            // Null only for an unknown key; other values come from String.valueOf,
                            // so a list prints like [a, b] and a null field prints "null".
                            String v = ConfigManager.getField(key);
                            if (v == null) {
                                ctx.getSource().sendError(Component.literal("Unknown key: " + key));
                            } else {
                                ctx.getSource().sendFeedback(Component.literal(
                                        "§7" + key + " §f= §a" + v));
                            }
                            return 1;
                        })));

            root.then(ClientCommands.literal("list")
                    .executes(ctx -> {
                        // Uses the same sorted key list as the tab completion and fetches each
                        // value separately, then ends with the file path.
                        List<String> keys = ConfigManager.listKeys();
                        ctx.getSource().sendFeedback(Component.literal(
                                "§7── ChatWaypoint config (" + keys.size() + " keys) ──"));
                        for (String k : keys) {
                            ctx.getSource().sendFeedback(Component.literal(
                                    "§7" + k + " §f= §a" + ConfigManager.getField(k)));
                        }
                        ctx.getSource().sendFeedback(Component.literal(
                                "§8config file: " + ConfigManager.path()));
                        return 1;
                    }));

            root.then(ClientCommands.literal("test")
                    .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // Runs the parser with the live config, so the detect toggles and
                            // limits apply; each match prints its raw text and the parsed x, y, z,
                            // and no waypoint is added.
                            String t = StringArgumentType.getString(ctx, "text");
                            List<CoordinateParser.Match> matches =
                                    CoordinateParser.findAll(t, ConfigManager.get());
                            if (matches.isEmpty()) {
                                ctx.getSource().sendFeedback(Component.literal("§cNo coordinates found."));
                            } else {
                                for (CoordinateParser.Match m : matches) {
                                    ctx.getSource().sendFeedback(Component.literal(
                                            "§a" + m.raw() + " §7→ §f" +
                                            m.x() + ", " + m.y() + ", " + m.z()));
                                }
                            }
                            return 1;
                        })));

            // Sends a fixed, definitely-clickable message. If clicking this
            // does nothing, the issue is system-wide (client/version), not in
            // our parser.
            root.then(ClientCommands.literal("clicktest")
                    .executes(ctx -> {
                        // Built by hand with the same kind of style that ChatRewriter.buildStyle
                        // makes (RunCommand click, ShowText hover, aqua, underlined), but it uses
                        // neither Config nor CoordinateParser, so click handling can be checked
                        // apart from parsing.
                        Component msg = Component.literal("§7[ChatWaypoint] click here → ")
                                .append(Component.literal("[100, 64, -200]")
                                        .setStyle(Style.EMPTY
                                                .withClickEvent(new ClickEvent.RunCommand(
                                                        "/cwp goto 100 64 -200"))
                                                .withHoverEvent(new HoverEvent.ShowText(
                                                        Component.literal(
                                                                "Run /cwp goto 100 64 -200")))
                                                .withColor(ChatFormatting.AQUA)
                                                .withUnderlined(true)));
                        ctx.getSource().sendFeedback(msg);
                        ctx.getSource().sendFeedback(Component.literal(
                                "§8If the [100, 64, -200] above isn't clickable, the issue is your client/version, not the chat parser."));
                        return 1;
                    }));

            root.then(ClientCommands.literal("config")
                    .executes(ctx -> {
                        // The screen change is queued with execute rather than done inside the
                        // command callback; mc.screen is read when that task runs and is passed to
                        // ConfigScreen.
                        Minecraft mc = Minecraft.getInstance();
                        mc.execute(() -> mc.setScreen(new ConfigScreen(mc.screen)));
                        return 1;
                    }));

            root.then(ClientCommands.literal("help")
                    .executes(Commands::help));
            // A bare /cwp shows the same help as /cwp help.
            root.executes(Commands::help);

            // Called only after every child node has been added to root.
            dispatcher.register(root);
        });
    }

    /**
     * Prints a fixed list of subcommands; its lines must be changed by hand when a subcommand is
     * added or renamed.
     */
    private static int help(CommandContext<FabricClientCommandSource> ctx) {
        ctx.getSource().sendFeedback(Component.literal("§7── ChatWaypoint ──"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp toggle §7— enable / disable"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp goto <x> <y> <z> §7— add waypoint (used by chat clicks)"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp set <key> <value> §7— change config (tab-completes)"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp get <key> §7— show one value"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp list §7— print every option"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp test <text> §7— preview parsing"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp clicktest §7— send a known-clickable message (debug)"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp config §7— open the config GUI"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp clear §7— remove all temporary waypoints"));
        ctx.getSource().sendFeedback(Component.literal("§f/cwp reload §7— reload config from disk"));
        return 1;
    }
}
