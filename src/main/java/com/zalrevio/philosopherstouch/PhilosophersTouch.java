package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.network.TouchNetwork;
import com.zalrevio.philosopherstouch.preset.Presets;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/** A block you touch mutates: it spreads block by block and may call in some creatures. */
@Mod(PhilosophersTouch.MOD_ID)
public final class PhilosophersTouch {

    public static final String MOD_ID = "philosopherstouch";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PhilosophersTouch(FMLJavaModLoadingContext context) {
        // SERVER type, so these settings are loaded per world, not once per installation.
        context.registerConfig(ModConfig.Type.SERVER, TouchConfig.SPEC);
        IEventBus modBus = context.getModEventBus();
        // Loading and Reloading take the same path, so a live file edit refreshes the same caches
        // as the first load.
        modBus.addListener((ModConfigEvent.Loading event) -> onConfigChanged(event.getConfig()));
        modBus.addListener((ModConfigEvent.Reloading event) -> onConfigChanged(event.getConfig()));
        TouchNetwork.register();
        MinecraftForge.EVENT_BUS.register(TouchEvents.class);
    }

    /** Delegates to the context constructor with {@link FMLJavaModLoadingContext#get()}. */
    public PhilosophersTouch() {
        this(FMLJavaModLoadingContext.get());
    }

    private static void onConfigChanged(ModConfig config) {
        // Configs with any other spec are ignored.
        if (config.getSpec() == TouchConfig.SPEC) {
            // Attached before the caches below are marked dirty, so when they are rebuilt they
            // read the new values.
            TouchConfig.attach(config);
            // Anything compiled from these settings keeps the old values until told.
            TransmutationPicker.markDirty();
            Presets.markDirty();
        }
    }
}
