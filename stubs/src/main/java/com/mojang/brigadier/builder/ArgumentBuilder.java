// Stand-in for Brigadier's ArgumentBuilder. The built tree is walked as it stands, so a builder is
// also the node: its children by name, the command it runs and who may see it.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final Map<String, ArgumentBuilder<S, ?>> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    /** Takes one word of the line into values; false when it is another literal. */
    public abstract boolean accept(String word, Map<String, Object> values) throws CommandSyntaxException;

    public abstract void listSuggestions(CommandContext<S> context, String partial, List<String> out) throws CommandSyntaxException;

    /** A child of the same name replaces the one before, as when a command is registered again. */
    public T then(ArgumentBuilder<S, ?> argument) {
        // Replaces a same-named child whole; Brigadier merges the new node's children and command
        // into the old one.
        arguments.put(argument.name, argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    @SuppressWarnings("unchecked")
    protected T getThis() {
        return (T) this;
    }

    public String getName() {
        return name;
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return arguments.values();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }
}
