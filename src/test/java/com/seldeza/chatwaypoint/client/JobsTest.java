/*
 * Runs each job end to end. A Game process is started with the test's temp directory as its game
 * directory, then fed lines such as chat, click, tp, mouse and /cwp commands. Its printed log is
 * searched for the expected chat, action bar, Xaero, sound and screen lines. Game.run returns only
 * what the lines of that call printed, so each assertion sees its own batch. Config, link
 * numbering and tracked waypoints carry over between calls on one Game, and the config file is
 * read from disk to check what was saved.
 */
package com.seldeza.chatwaypoint.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player runs it: the game started in its own JVM, fed lines, its output read. */
@Timeout(60)
class JobsTest {
    /**
     * This is also the game directory, so the config file lives under it.
     */
    @TempDir
    Path dir;

    private Path config() {
        return dir.resolve("config/chatwaypoint.json");
    }

    @Test
    void startKeepsABrokenConfigAndWorksWithoutXaero() throws Exception {
        Files.createDirectories(config().getParent());
        // Written before the game starts, so startup meets an unparsable config.
        Files.writeString(config(), "{broken");
        try (Game game = new Game(dir, "--no-xaero")) {
            String out = game.run("/cwp goto 1 2 3");
            // Startup is expected to log the config path, and with --no-xaero, goto falls back to
            // an action bar hint.
            assertTrue(out.contains("config at " + config()));
            assertTrue(out.contains("Xaero's Minimap not detected. Chat detection still works"));
            assertTrue(out.contains("[action bar] Xaero's Minimap not detected — install it to use waypoints"));
            // The broken file must still be on disk unchanged after startup and the command.
            assertEquals("{broken", Files.readString(config()));
        }
    }

    @Test
    void chatCoordinatesBecomeClickableInPlaceOrAppended() throws Exception {
        try (Game game = new Game(dir)) {
            // Each link is printed as its number, text, command, colour and styles, and hover
            // text, with hover lines joined by " / ".
            assertTrue(game.run("chat Steve meet at 100 64 -200").contains("[chat] <Steve> meet at 100 64 -200\n"
                    + "  [1] 100 64 -200 -> /cwp goto 100 64 -200 | AQUA underline"
                    + " | hover: Click to add waypoint at 100, 64, -200 / (temporary — disappears on arrival)"));
            // Link numbers keep counting across messages, so this message's link is [2].
            assertTrue(game.run("unsigned at [1, 2, 3]").contains("  [2] [1, 2, 3] -> /cwp goto 1 2 3 |"));
            String out = game.run("/cwp set scanSystemMessages true", "/cwp set replaceCoordsInChat false",
                    "/cwp set highlightColor gold", "/cwp set bold true", "system base x:5 z:6");
            // Settings from the same batch already apply to the system message. The x/z form gets
            // y 64, and the appended button is numbered [3].
            assertTrue(out.contains("[chat] base x:5 z:6 [+Waypoint]\n  [3]  [+Waypoint] -> /cwp goto 5 64 6 | GOLD underline bold |"));
        }
    }

    @Test
    void chatFiltersLeaveMessagesAsTheyAre() throws Exception {
        try (Game game = new Game(dir)) {
            String out = game.run("/cwp set senderBlacklist Alex", "/cwp set messageBlacklist secret",
                    "/cwp set ignoreOwnMessages true", "system at 1 1 1", "chat Alex at 2 2 2", "chat Bob secret 3 3 3",
                    "chat Player at 4 4 4", "/cwp set scanSystemMessages true", "actionbar at 5 5 5");
            // No link may appear. The cases are a system message (scanning of system messages is
            // off at that point), a blacklisted sender, a blacklisted word, the player's own
            // message, and an action bar message while overlays are ignored.
            assertFalse(out.contains("->"));
            out = game.run("/cwp set ignoreOverlay false", "actionbar at 5 5 5", "chat Bob at 3 3 3");
            // Action bar links show [-] instead of a click number, and the chat counter starts at
            // 1, since nothing before was linked.
            assertTrue(out.contains("  [-] 5 5 5 ->") && out.contains("  [1] 3 3 3 ->"));
            out = game.run("/cwp set senderWhitelist Carl", "chat Bob at 6 6 6", "/cwp set scanPlayerMessages false",
                    "chat Carl at 7 7 7", "/cwp toggle", "system 8 8 8");
            // The whitelist shuts out Bob, turning off player scanning stops Carl, and toggle
            // disables the mod, so the system message is not scanned.
            assertFalse(out.contains("->"));
        }
    }

    @Test
    void clickAddsTheWaypointAsConfiguredOncePerCooldown() throws Exception {
        try (Game game = new Game(dir)) {
            game.run("/cwp set waypointNameFormat Meet {x}/{y}/{z}", "/cwp set waypointSymbol M", "/cwp set waypointColor 3",
                    "/cwp set waypointGlobal true", "/cwp set temporary false");
            // {x}, {y} and {z} in the name format are filled in, and the symbol, colour and global
            // flag come from the settings just set.
            assertTrue(game.run("chat Steve at 10 64 20", "click 1").contains(
                    "[xaero] added \"Meet 10/64/20\" symbol M colour 3 at 10 64 20 global\n"
                    + "[action bar] Waypoint added: Meet 10/64/20\n[sound] minecraft:block.note_block.pling volume 1.0"));
            // A second click on the same coordinates within the duplicate cooldown adds nothing.
            assertFalse(game.run("click 1").contains("[xaero]"));
            String out = game.run("/cwp set actionBarOnAdd false", "/cwp set playSoundOnAdd false", "/cwp goto 1 2 3");
            // With both notices off, goto still adds the waypoint but prints no action bar line
            // and plays no sound.
            assertTrue(out.contains("[xaero] added") && !out.contains("[action bar]") && !out.contains("[sound]"));
        }
    }

    @Test
    void autoAddTakesTheFirstCoordinateWithoutAClick() throws Exception {
        try (Game game = new Game(dir)) {
            String out = game.run("/cwp set autoAddWithoutClick true", "chat Steve 1 2 3 then 4 5 6");
            assertTrue(out.contains("[xaero] added \"Chat @ 1,2,3\""));
            // Auto-add takes only the first coordinate in a message.
            assertFalse(out.contains("Chat @ 4,5,6"));
        }
    }

    @Test
    void arrivalRemovesTheTemporaryWaypoint() throws Exception {
        try (Game game = new Game(dir)) {
            game.run("/cwp goto 100 64 -200");
            // 10 blocks off on x is outside the arrival radius, so the waypoint stays.
            assertFalse(game.run("tp 90 64 -200").contains("removed"));
            // 2 blocks off counts as arrival, and the temporary waypoint is removed from Xaero.
            assertTrue(game.run("tp 102 64 -200").contains("[xaero] removed \"Chat @ 100,64,-200\" symbol C colour 7 at 100 64 -200 temporary\n"
                    + "[action bar] Arrived — waypoint cleared\n[sound] minecraft:entity.experience_orb.pickup volume 0.8"));
        }
    }

    @Test
    void toggleReloadAndClear() throws Exception {
        try (Game game = new Game(dir)) {
            assertTrue(game.run("/cwp toggle").contains("[chat] ChatWaypoint: disabled"));
            assertFalse(game.run("chat Steve 1 2 3").contains("->"));
            // Toggle saved enabled as false to disk, so editing the file and then reloading turns
            // the mod back on.
            Files.writeString(config(), Files.readString(config()).replace("\"enabled\": false", "\"enabled\": true"));
            assertTrue(game.run("/cwp reload", "chat Steve 1 2 3").contains("  [1] 1 2 3 ->"));
            String out = game.run("/cwp goto 1 2 3", "/cwp goto 4 5 6", "/cwp clear", "tp 4 5 6");
            assertTrue(out.contains("[xaero] removed \"Chat @ 4,5,6\"") && out.contains("[chat] Cleared 2 tracked waypoints."));
            // Clear removes both tracked waypoints from Xaero and forgets them, so reaching 4 5 6
            // afterwards reports no arrival.
            assertFalse(out.contains("Arrived"));
        }
    }

    @Test
    void setGetListAndKeySuggestions() throws Exception {
        try (Game game = new Game(dir)) {
            // Keys are suggested in alphabetical order after "/cwp set ".
            assertTrue(game.run("tab /cwp set ").contains("[suggestions] actionBarOnAdd actionBarOnArrival addSound "));
            String out = game.run("/cwp set arrivalRadius 7.5", "/cwp set senderBlacklist a, b", "/cwp get senderBlacklist",
                    "/cwp set nope 1", "/cwp set defaultY high", "/cwp get defaultY");
            assertTrue(out.contains("[chat] arrivalRadius = 7.5") && out.contains("[chat] senderBlacklist = [a, b]"));
            assertTrue(out.contains("[chat] Unknown key: nope  (RED)") && out.contains("[chat] Invalid value: Failed to set defaultY"));
            // The rejected "high" left defaultY at 64.
            assertTrue(out.contains("[chat] defaultY = 64"));
            assertTrue(Files.readString(config()).contains("\"arrivalRadius\": 7.5"));
            out = game.run("/cwp list");
            // The list shows a header with the key count, each key with its value, and the config
            // file's path.
            assertTrue(out.contains("── ChatWaypoint config (43 keys) ──") && out.contains("[chat] waypointSymbol = C")
                    && out.contains("[chat] config file: " + config()));
        }
    }

    @Test
    void testClicktestAndHelp() throws Exception {
        try (Game game = new Game(dir)) {
            String out = game.run("/cwp test at 5/-6 or x=1,y=2,z=3", "/cwp test nothing here");
            // Each match is echoed as its raw text and the resolved x, y, z, with the two-number
            // form taking y 64.
            assertTrue(out.contains("[chat] 5/-6 → 5, 64, -6") && out.contains("[chat] x=1,y=2,z=3 → 1, 2, 3"));
            assertTrue(out.contains("[chat] No coordinates found."));
            // clicktest posts a sample message whose link, once clicked, adds a waypoint at 100 64
            // -200.
            assertTrue(game.run("/cwp clicktest", "click 1").contains("[xaero] added \"Chat @ 100,64,-200\""));
            String help = game.run("/cwp help");
            assertTrue(help.contains("[chat] /cwp reload — reload config from disk"));
            // A bare /cwp is expected to print exactly the help, differing only in the echoed
            // input line.
            assertTrue(game.run("/cwp").equals(help.replace("> /cwp help", "> /cwp")));
        }
    }

    @Test
    void configScreenSavesOnlyOnSave() throws Exception {
        Path shot = dir.resolve("screen.png");
        try (Game game = new Game(dir)) {
            game.run("/cwp config", "mouse 690 180", "scroll 500 200 -5", "mouse 690 160", "mouse 150 200",
                    "mouse 600 140", "type !", "mouse 600 228", "type 1", "mouse 150 170", "mouse 495 162", "shot " + shot);
            assertTrue(Files.size(shot) > 0);
            // Edits made on the screen are not written before Save.
            assertFalse(Files.readString(config()).contains("\"highlightColor\": \"RED\""));
            // The click at 680 420 is the Save button.
            String out = game.run("mouse 680 420", "chat Steve at 1 2 3", "/cwp goto 7 8 9");
            assertTrue(out.contains("[screen] closed") && out.contains("[ChatWaypoint][signed] modified=true"));
            assertTrue(out.contains("  [1] 1 2 -> /cwp goto 1 64 2 | RED underline |"));
            // "!" typed into the name format and "1" typed after the default colour 7 give the
            // name "Chat @ 7,8,9!" and colour 71.
            assertTrue(out.contains("[xaero] added \"Chat @ 7,8,9!\" symbol C colour 71"));
            assertTrue(Files.readString(config()).contains("\"highlightColor\": \"RED\""));
            out = game.run("/cwp config", "mouse 690 244", "esc", "/cwp config", "mouse 690 244", "mouse 595 420", "/cwp get bold");
            // The change at 690 244 is dropped both by Esc and by the button at 595 420, so bold
            // is still false.
            assertTrue(out.contains("[chat] bold = false"));
        }
    }

    @Test
    void modMenuOpensTheScreenOverTheCurrentOne() throws Exception {
        try (Game game = new Game(dir)) {
            String out = game.run("/cwp config", "modmenu", "esc", "esc");
            // Mod Menu opens the settings over the config screen: the first Esc goes back to the
            // earlier settings screen, and the second closes it.
            assertTrue(out.contains("> esc\n[screen] ChatWaypoint Settings\n> esc\n[screen] closed"));
        }
    }
}
