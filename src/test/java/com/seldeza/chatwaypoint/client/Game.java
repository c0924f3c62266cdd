package com.seldeza.chatwaypoint.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The game started as the README starts it, in its own JVM with its own game directory, fed lines as a player types them. */
final class Game implements AutoCloseable {
    private final Process process;
    private final PrintWriter in;
    private final BufferedReader out;
    /**
     * Numbers the markers so each run waits for its own.
     */
    private int sync;

    Game(Path gameDir, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.Knot",
                "--gameDir", gameDir.toString()));
        command.addAll(List.of(args));
        // Merges stderr into the one stream read below, so errors appear in run's output.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Sends the lines and returns all that was printed until they and their ticks were done. */
    String run(String... lines) throws IOException {
        String marker = "#sync" + ++sync;
        for (String line : lines) in.println(line);
        in.println(marker);
        StringBuilder text = new StringBuilder();
        // The game echoes each input as "> line" and answers the marker as an unknown action; that
        // answer ends the read.
        for (String line; !(line = out.readLine()).equals("[unknown action] " + marker); ) {
            if (!line.equals("> " + marker)) text.append(line).append('\n');
        }
        return text.toString();
    }

    @Override
    public void close() throws Exception {
        // Blocks until the game process exits.
        in.println("quit");
        process.waitFor();
    }
}
