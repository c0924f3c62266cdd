// Stand-in for Minecraft's client start and game loop, with the hooks of Fabric API and Mod Menu: runs the "client"
// entrypoints, registers the client commands, then takes one player action a line from standard input, each followed by a tick.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public final class Main {
    public static void main(String[] args) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
        // Null stands where Fabric API passes a command build context, so commands that need
        // registry access can't be built here.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        ChatListener chat = new ChatListener(mc);
        FabricClientCommandSource source = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(Component message) {
                mc.gui.addMessage(message);
            }

            @Override
            public void sendError(Component message) {
                mc.gui.addMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
            }
        };

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int mouseX = -1, mouseY = -1;
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); mc.tick()) {
            System.out.println("> " + line);
            String[] word = line.split(" ", 2);
            String rest = word.length > 1 ? word[1] : "";
            String[] n = rest.split(" ");
            if (line.matches("(mouse|scroll|type|esc|shot)\\b.*") && mc.screen == null) {
                System.out.println("[no screen is open]");
                continue;
            }
            try {
                switch (line.startsWith("/") ? "/" : word[0]) {
                    case "/" -> commands.execute(line.substring(1), source);
                    case "tab" -> System.out.println("[suggestions] "
                            + String.join(" ", commands.getCompletionSuggestions(rest.replaceFirst("^/", ""), source)));
                    case "chat" -> {
                        String sender = n[0];
                        UUID id = sender.equals(mc.getUser().getName()) ? mc.player.getUUID()
                                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + sender).getBytes(StandardCharsets.UTF_8));
                        chat.handlePlayerChatMessage(new PlayerChatMessage(Component.literal(rest.substring(sender.length()).trim())),
                                new GameProfile(id, sender), new ChatType.Bound(Component.literal(sender)));
                    }
                    case "unsigned" -> chat.handleDisguisedChatMessage(Component.literal(rest), new ChatType.Bound(Component.literal("Server")));
                    case "system" -> chat.handleSystemMessage(Component.literal(rest), false);
                    case "actionbar" -> chat.handleSystemMessage(Component.literal(rest), true);
                    case "click" -> {
                        // The number is 1-based into every clickable chat part listed so far, so
                        // "click 1" runs the first one shown; a part that is not a run-command
                        // click does nothing.
                        ClickEvent event = mc.gui.clickable.get(Integer.parseInt(rest) - 1);
                        if (event instanceof ClickEvent.RunCommand run) commands.execute(run.command().replaceFirst("^/", ""), source);
                    }
                    case "tp" -> mc.player.setPos(Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(n[2]));
                    case "mouse" -> mc.screen.mouseClicked(new MouseButtonEvent(mouseX = Integer.parseInt(n[0]), mouseY = Integer.parseInt(n[1])), false);
                    case "scroll" -> mc.screen.mouseScrolled(Double.parseDouble(n[0]), Double.parseDouble(n[1]), 0, Double.parseDouble(n[2]));
                    case "type" -> rest.chars().forEach(c -> mc.screen.charTyped((char) c));
                    case "esc" -> mc.screen.onClose();
                    case "shot" -> {
                        BufferedImage image = new BufferedImage(mc.screen.width, mc.screen.height, BufferedImage.TYPE_INT_RGB);
                        mc.screen.extractRenderState(new GuiGraphicsExtractor(image), mouseX, mouseY, 0);
                        ImageIO.write(image, "png", new File(rest));
                        System.out.println("[shot] " + rest);
                    }
                    case "modmenu" -> {
                        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                            // Mod Menu opens one mod's config screen from its list; here every
                            // modmenu entrypoint's screen opens in turn, each taking the last as
                            // its parent, and the last one stays open.
                            mc.setScreen(api.getModConfigScreenFactory().create(mc.screen));
                        }
                    }
                    default -> System.out.println("[unknown action] " + line);
                }
            } catch (CommandSyntaxException e) {
                source.sendError(Component.literal(e.getMessage()));
            } catch (RuntimeException e) {
                System.out.println("[bad line] " + e);
            }
        }
    }
}
