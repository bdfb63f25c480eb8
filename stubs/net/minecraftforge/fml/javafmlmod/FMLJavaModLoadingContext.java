// Stand-in for Forge 47 (net.minecraftforge.fml.javafmlmod): what a mod's constructor gets: its bus and config registration.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final ModContainer container;

    /** Becomes the current context (the one of the mod being constructed). */
    public FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
        current = this;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, container);
    }
}
