// Stand-in for Minecraft's SharedSuggestionProvider, with its suggest helper only.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** Offers the candidates that start with what is typed, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        for (String candidate : candidates) {
            // Prefix only; the game also matches after underscores.
            if (candidate.regionMatches(true, 0, typed, 0, typed.length())) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }
}
