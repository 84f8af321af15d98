// Stand-in for Brigadier's RequiredArgumentBuilder: a node that parses a word with its type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    public boolean accept(String word, Map<String, Object> values) throws CommandSyntaxException {
        values.put(getName(), type.parse(word));
        return true;
    }

    @Override
    public void listSuggestions(CommandContext<S> context, String partial, List<String> out) throws CommandSyntaxException {
        // Without a provider this stub offers nothing, unlike Brigadier, where the argument's type
        // then suggests (bool gives true and false).
        if (suggestionsProvider != null) {
            out.addAll(suggestionsProvider.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
        }
    }
}
