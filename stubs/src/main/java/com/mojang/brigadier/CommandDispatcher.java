// Stand-in for Brigadier's CommandDispatcher (no registry serves Brigadier): runs a typed line for
// a source, and lists the completions of a partly typed one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command of the node where the line ends, and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = walk(input.split(" ", -1), source, arguments).getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Completes the last word; a line that does not parse up to it has no completions. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        int split = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        List<String> out = new ArrayList<>();
        try {
            String[] words = split < 0 ? new String[0] : input.substring(0, split).split(" ", -1);
            ArgumentBuilder<S, ?> node = walk(words, source, arguments);
            CommandContext<S> context = new CommandContext<>(source, arguments);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child.getRequirement().test(source)) {
                    child.listSuggestions(context, input.substring(split + 1), out);
                }
            }
        } catch (CommandSyntaxException e) {
            out.clear();
        }
        return new Suggestions(out);
    }

    /**
     * Walks the words from the root. A child whose requirement refuses the source does not exist
     * for it; when no child takes a word, an argument's parse error says why, else it is unknown.
     */
    private ArgumentBuilder<S, ?> walk(String[] words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        next:
        for (String word : words) {
            CommandSyntaxException failure = new CommandSyntaxException("Unknown command: " + word);
            // Children are tried in order; Brigadier tries a matching literal alone.
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                try {
                    if (child.getRequirement().test(source) && child.accept(word, arguments)) {
                        node = child;
                        continue next;
                    }
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            throw failure;
        }
        return node;
    }
}
