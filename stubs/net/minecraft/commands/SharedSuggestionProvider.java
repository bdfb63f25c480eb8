// Stand-in for Minecraft 1.20.1 (net.minecraft.commands): the game's id/word completion rules.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** Ids matching the typed text: the whole id when it has ':', else the namespace or a minecraft path. */
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> resources, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean full = input.indexOf(':') > -1;
        resources.forEach(id -> {
            boolean match = full ? matchesSubStr(input, id.toString())
                    : matchesSubStr(input, id.m_135827_())
                    || id.m_135827_().equals("minecraft") && matchesSubStr(input, id.m_135815_());
            if (match) builder.suggest(id.toString());
        });
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) {
            if (matchesSubStr(input, s.toLowerCase(Locale.ROOT))) builder.suggest(s);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82981_(Stream<String> strings, SuggestionsBuilder builder) {
        return m_82970_(strings::iterator, builder);
    }

    /** The text starts with the input, or a part of it after an '_' does. */
    static boolean matchesSubStr(String input, String text) {
        for (int i = 0; !text.startsWith(input, i); i++) {
            i = text.indexOf('_', i);
            if (i < 0) return false;
        }
        return true;
    }
}
