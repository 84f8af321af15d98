// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by its exact name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    protected LiteralArgumentBuilder(String literal) {
        super(literal);
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public boolean accept(String word, Map<String, Object> values) {
        return getName().equals(word);
    }

    @Override
    public void listSuggestions(CommandContext<S> context, String partial, List<String> out) {
        if (getName().regionMatches(true, 0, partial, 0, partial.length())) {
            out.add(getName());
        }
    }
}
