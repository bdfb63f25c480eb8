// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates): a block position "x y z" (absolute or ~relative), checked loaded and in the world.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_LOADED =
            new SimpleCommandExceptionType(Component.m_237115_("argument.pos.unloaded"));
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD =
            new SimpleCommandExceptionType(Component.m_237115_("argument.pos.outofworld"));

    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().m_81372_();
        BlockPos pos = context.getArgument(name, WorldCoordinates.class).getBlockPos(context.getSource());
        if (!level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) throw ERROR_NOT_LOADED.create();
        if (!level.m_46749_(pos)) throw ERROR_OUT_OF_WORLD.create();
        return pos;
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        // Input starting with '^' fails here with the mixed-type error, whereas the game parses it
        // as local coordinates.
        return WorldCoordinates.parseInt(reader);
    }

    /** "~", "~ ~", "~ ~ ~" on empty input; otherwise the typed coordinates completed with "~". */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Missing coordinates are always filled with "~" and the source is ignored; on the client
        // the game fills them from the block being looked at.
        String remaining = builder.getRemaining();
        String[] parts = remaining.isEmpty() ? new String[0] : remaining.split(" ");
        List<String> list = new ArrayList<>();
        if (parts.length <= 2) {
            String x = parts.length > 0 ? parts[0] : "~";
            String y = parts.length > 1 ? parts[1] : "~";
            if (isValid(x + " " + y + " ~")) {
                if (parts.length == 0) list.add(x);
                if (parts.length <= 1) list.add(x + " " + y);
                list.add(x + " " + y + " ~");
            }
        }
        return SharedSuggestionProvider.m_82970_(list, builder);
    }

    private static boolean isValid(String text) {
        try {
            WorldCoordinates.parseInt(new StringReader(text));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
