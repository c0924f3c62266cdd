// Stand-in for Brigadier's CommandDispatcher: parses a typed command through the registered tree, runs it, and suggests.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Parses {@code input} (without its leading slash) and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = parse(new StringReader(input), arguments);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last, partly typed word of {@code input}. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int space = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = space < 0 ? null : parse(new StringReader(input.substring(0, space)), arguments);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node == null ? roots : node.getArguments()) {
            out.addAll(child.listSuggestions(context, new SuggestionsBuilder(input.substring(space + 1))).join());
        }
        return out;
    }

    /** Walks the tree word by word; returns the last node matched, or null for empty input. */
    private ArgumentBuilder<S, ?> parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) reader.skip();
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : node == null ? roots : node.getArguments()) {
                int start = reader.getCursor();
                try {
                    // A child counts only if its parse ends at a space or at the end. The first
                    // such child in registration order wins and the rest are never tried, whereas
                    // Brigadier parses each matching branch and keeps the best result.
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument for command: ")
                        + reader.getRemaining());
            }
            node = next;
        }
        return node;
    }
}
