// Stand-in for Minecraft 1.20.1 (net.minecraft.commands): the registries that argument types look ids up in.
package net.minecraft.commands;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class CommandBuildContext {
    public static final CommandBuildContext INSTANCE = new CommandBuildContext();

    private CommandBuildContext() {
    }

    /**
     * The game's CommandBuildContext hands out a holder lookup for the registry, but this stub
     * returns the built-in registry object itself.
     */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> registryKey) {
        Registry<?> registry = BuiltInRegistries.byKey(registryKey);
        if (registry == null) throw new IllegalArgumentException("Unknown registry " + registryKey.m_135782_());
        return (Registry<T>) registry;
    }
}
