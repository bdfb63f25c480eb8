// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments): a dimension id, resolved to the server's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
    private static final DynamicCommandExceptionType ERROR_INVALID_VALUE = new DynamicCommandExceptionType(
            id -> Component.m_237110_("argument.dimension.invalid", id));

    public static DimensionArgument m_88805_() {
        return new DimensionArgument();
    }

    public static ServerLevel m_88808_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ResourceLocation id = context.getArgument(name, ResourceLocation.class);
        for (ServerLevel level : context.getSource().m_81377_().m_129785_()) {
            if (level.m_46472_().m_135782_().equals(id)) return level;
        }
        throw ERROR_INVALID_VALUE.create(id);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        return ResourceLocationArgument.read(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Only a CommandSourceStack gets suggestions here; the game accepts any
        // SharedSuggestionProvider source, such as the client's, and lists that source's levels.
        if (!(context.getSource() instanceof CommandSourceStack source)) return Suggestions.empty();
        List<ResourceLocation> ids = new ArrayList<>();
        for (ServerLevel level : source.m_81377_().m_129785_()) ids.add(level.m_46472_().m_135782_());
        return SharedSuggestionProvider.m_82957_(ids.stream(), builder);
    }
}
