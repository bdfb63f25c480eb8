package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.zalrevio.philosopherstouch.preset.Preset;
import com.zalrevio.philosopherstouch.preset.Presets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Every setting the commands and the editor change, each written to the config file through
 * {@link TouchConfig#set} or {@link TouchConfig#apply}. Each setter returns the command result:
 * 0 when the change was refused or could not be saved.
 */
public final class TouchSettings {

    /**
     * The settings {@link #reset} puts back to their defaults: the ones a command changes. ENABLED
     * comes first and ACTIVE_PRESET last, the order a preset writes them in.
     */
    private static final List<ForgeConfigSpec.ConfigValue<?>> RESET_VALUES = List.of(
            TouchConfig.ENABLED, TouchConfig.TRIGGER_CHANCE, TouchConfig.ACTIVE_POOL,
            TouchConfig.MAX_BLOCKS, TouchConfig.MIN_MOBS, TouchConfig.MAX_MOBS,
            TouchConfig.BOSSES_ENABLED, TouchConfig.MUTATION_CHANCE, TouchConfig.PROGRESSIVE,
            TouchConfig.QUARANTINE_RADIUS, TouchConfig.QUARANTINE_BLOCK, TouchConfig.DIMENSION_POOLS,
            TouchConfig.ACTIVE_PRESET);

    private TouchSettings() {}

    // ---- switch and presets

    public static int setEnabled(CommandSourceStack source, boolean on) {
        return saved(source, TouchConfig.set(TouchConfig.ENABLED, on),
                Lang.tr("philosopherstouch.settings.enabled_set", onOff(on)));
    }

    /** Applies every clause of a preset in one write. */
    public static int applyPreset(CommandSourceStack source, String id) {
        Optional<Preset> preset = Presets.get(id);
        if (preset.isEmpty()) {
            source.m_81352_(Lang.tr("philosopherstouch.preset.unknown", id,
                    choices(Presets.all().keySet(), "/transmute preset ")));
            return 0;
        }
        return saved(source, TouchConfig.apply(preset.get().changes()),
                Lang.tr("philosopherstouch.preset.applied", gold(id),
                        Presets.description(preset.get()).m_130940_(ChatFormatting.GRAY)));
    }

    // ---- settings

    /** @param percent 0 to 100; stored as a fraction. */
    public static int setChance(CommandSourceStack source, double percent) {
        double chance = fraction(percent);
        return saved(source, TouchConfig.set(TouchConfig.TRIGGER_CHANCE, chance),
                Lang.tr("philosopherstouch.settings.chance_set", gold(percent(chance))));
    }

    public static int usePool(CommandSourceStack source, String id) {
        if (!PoolStore.exists(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.unknown", id,
                    choices(PoolStore.ids(), "/transmute pool use ")));
            return 0;
        }
        return saved(source, TouchConfig.set(TouchConfig.ACTIVE_POOL, id),
                Lang.tr("philosopherstouch.pool.used", PoolStore.displayName(id).m_130940_(ChatFormatting.GOLD)));
    }

    public static int setSize(CommandSourceStack source, int blocks) {
        int size = Mth.m_14045_(blocks, 1, 100_000);
        return saved(source, TouchConfig.set(TouchConfig.MAX_BLOCKS, size),
                Lang.tr("philosopherstouch.settings.size_set", gold(String.valueOf(size))));
    }

    /** Both bounds in one write; a maximum under the minimum is refused. */
    public static int setSwarm(CommandSourceStack source, int min, int max) {
        int low = Mth.m_14045_(min, 1, 10_000);
        int high = Mth.m_14045_(max, 1, 10_000);
        if (high < low) {
            source.m_81352_(Lang.tr("philosopherstouch.settings.swarm_order", low, high));
            return 0;
        }
        Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new LinkedHashMap<>();
        changes.put(TouchConfig.MIN_MOBS, low);
        changes.put(TouchConfig.MAX_MOBS, high);
        return saved(source, TouchConfig.apply(changes),
                Lang.tr("philosopherstouch.settings.swarm_set", gold(low + "-" + high)));
    }

    public static int setBosses(CommandSourceStack source, boolean on) {
        return saved(source, TouchConfig.set(TouchConfig.BOSSES_ENABLED, on),
                Lang.tr("philosopherstouch.settings.bosses_set", onOff(on)));
    }

    /** @param percent 0 to 100; stored as a fraction. */
    public static int setMutation(CommandSourceStack source, double percent) {
        double chance = fraction(percent);
        return saved(source, TouchConfig.set(TouchConfig.MUTATION_CHANCE, chance),
                Lang.tr("philosopherstouch.settings.mutation_set", gold(percent(chance))));
    }

    public static int setDifficulty(CommandSourceStack source, boolean on) {
        return saved(source, TouchConfig.set(TouchConfig.PROGRESSIVE, on),
                Lang.tr("philosopherstouch.settings.difficulty_set", onOff(on)));
    }

    /** A radius of 0 turns quarantine off. */
    public static int setQuarantineRadius(CommandSourceStack source, int radius) {
        int r = Mth.m_14045_(radius, 0, Quarantine.MAX_RADIUS);
        return saved(source, TouchConfig.set(TouchConfig.QUARANTINE_RADIUS, r), r == 0
                ? Lang.tr("philosopherstouch.settings.quarantine_off")
                : Lang.tr("philosopherstouch.settings.quarantine_set", gold(String.valueOf(r)), Quarantine.blockName()));
    }

    /** Only a point-of-interest block can be the quarantine block. */
    public static int setQuarantineBlock(CommandSourceStack source, Block block) {
        if (!Quarantine.canBeQuarantineBlock(block)) {
            source.m_81352_(Lang.tr("philosopherstouch.settings.quarantine_block_bad", block.m_49954_()));
            return 0;
        }
        return saved(source,
                TouchConfig.set(TouchConfig.QUARANTINE_BLOCK, BuiltInRegistries.f_256975_.m_7981_(block).toString()),
                Lang.tr("philosopherstouch.settings.quarantine_block_set",
                        block.m_49954_().m_130940_(ChatFormatting.GOLD)));
    }

    /** Replaces the dimension's {@code dimension=pool} line; {@code random} only removes it. */
    public static int setDimensionPool(CommandSourceStack source, ResourceLocation dimension, String pool) {
        boolean random = PoolData.RANDOM.equals(pool);
        if (!random && !PoolStore.exists(pool)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.unknown", pool,
                    choices(PoolStore.ids(), "/transmute pool dimension " + dimension + " ")));
            return 0;
        }
        List<String> lines = new ArrayList<>();
        for (String line : TouchConfig.DIMENSION_POOLS.get()) {
            // The config only holds lines with a dimension id before the first '='.
            int eq = line.indexOf('=');
            if (!dimension.equals(ResourceLocation.m_135820_(line.substring(0, eq).trim()))) {
                lines.add(line);
            }
        }
        if (!random) {
            lines.add(dimension + "=" + pool);
        }
        return saved(source, TouchConfig.set(TouchConfig.DIMENSION_POOLS, lines), random
                ? Lang.tr("philosopherstouch.dimension.cleared", dimension.toString())
                : Lang.tr("philosopherstouch.dimension.set", dimension.toString(),
                        PoolStore.displayName(pool).m_130940_(ChatFormatting.GOLD)));
    }

    // ---- actions

    /** Ends every running transmutation; the result is how many. */
    public static int stop(CommandSourceStack source) {
        int stopped = TransmutationManager.clear();
        done(source, Lang.tr("philosopherstouch.stopped", stopped));
        return stopped;
    }

    /** Stops the swarms and removes every summoned mob; the result is how many mobs. */
    public static int despawn(CommandSourceStack source) {
        int swarms = TransmutationManager.stopSwarms();
        int mobs = TransmutationManager.purgeMobs(source.m_81377_());
        done(source, Lang.tr("philosopherstouch.despawned", mobs, swarms));
        return mobs;
    }

    /** Stops and despawns everything, then puts the command settings back to their defaults. */
    public static int reset(CommandSourceStack source) {
        int stopped = TransmutationManager.clear();
        int mobs = TransmutationManager.purgeMobs(source.m_81377_());
        Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new LinkedHashMap<>();
        RESET_VALUES.forEach(value -> changes.put(value, value.getDefault()));
        return saved(source, TouchConfig.apply(changes),
                Lang.tr("philosopherstouch.reset.done", stopped, mobs, gold(TouchConfig.DEFAULT_PRESET)));
    }

    // ---- feedback helpers

    /** Reports a change that was made, to the source and the other operators. */
    public static void done(CommandSourceStack source, Component message) {
        source.m_288197_(() -> message, true);
    }

    public static MutableComponent onOff(boolean on) {
        return Lang.tr(on ? "philosopherstouch.on" : "philosopherstouch.off")
                .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /** A fraction as a percent, such as "25%". */
    public static String percent(double chance) {
        return Presets.percent(chance);
    }

    /** "×1.50" for (1.5, 2); a dot as the decimal mark in every locale. */
    public static String multiplier(double value, int decimals) {
        return String.format(Locale.ROOT, "\u00d7%." + decimals + "f", value);
    }

    /** The ids, comma-separated; clicking one suggests the prefix followed by that id. */
    public static MutableComponent choices(Collection<String> ids, String commandPrefix) {
        MutableComponent list = Component.m_237119_();
        boolean first = true;
        for (String id : ids) {
            if (!first) list.m_130946_(", ");
            first = false;
            list.m_7220_(Chat.value(id, commandPrefix + id));
        }
        return list;
    }

    public static MutableComponent gold(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GOLD);
    }

    // ---- internals

    /**
     * A percent from a command or the editor, clamped to 0..100, as a fraction. Rounded to 1e-8 so
     * 33.3 is written as 0.333 rather than 0.33299999999999996.
     */
    private static double fraction(double percent) {
        return Double.isNaN(percent) ? 0.0 : Math.round(Mth.m_14008_(percent, 0.0, 100.0) * 1e6) / 1e8;
    }

    /**
     * Reports the change when the file write worked, else that nothing changed. A change marks the
     * picker dirty, as a live edit of the file does: it re-reads the pool and dimension pools, and
     * the editors watching get the new values.
     */
    private static int saved(CommandSourceStack source, boolean saved, Component message) {
        if (!saved) {
            source.m_81352_(Lang.tr("philosopherstouch.settings.save_failed"));
            return 0;
        }
        TransmutationPicker.markDirty();
        done(source, message);
        return 1;
    }
}
