// Stand-in for Brigadier's StringArgumentType, with only the single-word kind.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** A word is made of letters, digits and _ - . + only. */
    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[0-9A-Za-z_.+-]+")) {
            throw new CommandSyntaxException("Invalid word: '" + word + "'");
        }
        return word;
    }
}
