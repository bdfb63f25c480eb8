// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.synchronization): the game's shared suggestion providers.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public final class SuggestionProviders {
    /**
     * Unlike the game: no feature-flag filter, no tooltips and no provider registration.
     */
    public static final SuggestionProvider<CommandSourceStack> f_121645_ = (context, builder) ->
            SharedSuggestionProvider.m_82957_(BuiltInRegistries.f_256780_.m_123024_()
                    .filter(EntityType::m_20654_).map(BuiltInRegistries.f_256780_::m_7981_), builder);
}
