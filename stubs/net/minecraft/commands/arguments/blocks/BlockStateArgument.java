// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.blocks): a block id with optional [properties] (each block has one state here).
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK = new DynamicCommandExceptionType(
            id -> Component.m_237110_("argument.block.id.invalid", id));
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_PROPERTY = new Dynamic2CommandExceptionType(
            (block, property) -> Component.m_237110_("argument.block.property.unknown", block, property));

    private final Registry<Block> blocks;

    public BlockStateArgument(CommandBuildContext context) {
        this.blocks = context.lookup(Registries.f_256747_);
    }

    public static BlockStateArgument m_234650_(CommandBuildContext context) {
        return new BlockStateArgument(context);
    }

    public static BlockInput m_116123_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Block block = blocks.getHolder(id).map(Holder.Reference::m_203334_).orElse(null);
        if (block == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_BLOCK.createWithContext(reader, id.toString());
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            // Any property name is rejected as unknown, since each block here has only one state;
            // the game applies the block's own properties and also reads a trailing {nbt} tag,
            // which this stub leaves unread.
            if (!reader.canRead() || reader.peek() != ']') {
                int propertyStart = reader.getCursor();
                String property = reader.readString();
                reader.setCursor(propertyStart);
                throw ERROR_UNKNOWN_PROPERTY.createWithContext(reader, id.toString(), property);
            }
            reader.skip();
        }
        return new BlockInput(block.m_49966_());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82957_(blocks.keySet().stream(), builder);
    }
}
