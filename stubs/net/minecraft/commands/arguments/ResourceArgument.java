// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments): an entry of a registry, looked up by id while parsing.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.Dynamic3CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    public static final DynamicCommandExceptionType ERROR_NOT_SUMMONABLE_ENTITY = new DynamicCommandExceptionType(
            id -> Component.m_237110_("entity.not_summonable", id));
    public static final Dynamic2CommandExceptionType ERROR_UNKNOWN_RESOURCE = new Dynamic2CommandExceptionType(
            (id, registry) -> Component.m_237110_("argument.resource.not_found", id, registry));
    public static final Dynamic3CommandExceptionType ERROR_INVALID_RESOURCE_TYPE = new Dynamic3CommandExceptionType(
            (id, type, expected) -> Component.m_237110_("argument.resource.invalid_type", id, type, expected));

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;

    public ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
        this.registry = context.lookup(registryKey);
    }

    public static <T> ResourceArgument<T> m_247102_(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> m_246781_(CommandContext<CommandSourceStack> context, String name,
                                                    ResourceKey<? extends Registry<T>> registryKey)
            throws CommandSyntaxException {
        Holder.Reference<T> reference = context.getArgument(name, Holder.Reference.class);
        ResourceKey<?> key = reference.key();
        if (!key.registry().equals(registryKey.m_135782_())) {
            throw ERROR_INVALID_RESOURCE_TYPE.create(key.m_135782_(), key.registry(), registryKey.m_135782_());
        }
        return reference;
    }

    public static Holder.Reference<EntityType<?>> m_247713_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Holder.Reference<EntityType<?>> reference = m_246781_(context, name, Registries.f_256939_);
        if (!reference.m_203334_().m_20654_()) {
            throw ERROR_NOT_SUMMONABLE_ENTITY.create(reference.key().m_135782_().toString());
        }
        return reference;
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.read(reader);
        return registry.getHolder(id).orElseThrow(
                () -> ERROR_UNKNOWN_RESOURCE.createWithContext(reader, id, registryKey.m_135782_()));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Suggests from the registry captured at construction, whatever the command source; the
        // game instead asks the command source for the registry's ids.
        return SharedSuggestionProvider.m_82957_(registry.keySet().stream(), builder);
    }
}
