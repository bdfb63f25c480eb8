/*
 * Seeds the server config and world pools once from an older 1.x config file. runIfNeeded reads
 * the file only while the import switch is on, collects each mapped setting that passes its
 * TouchConfig spec, and saves the four known pools as world copies when they differ from their
 * datapack defaults. It then hands every collected setting, plus the switch turned off, to a
 * single TouchConfig.apply call. If the file is missing or unreadable, the switch is still turned
 * off, so the import is not attempted again.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/** One-shot import of settings and pools from Block Infection 1.x's config file into the loading world. */
public final class LegacyConfigImporter {

    /**
     * Resolved against the config directory; the file is read but never written.
     */
    private static final String LEGACY_FILE = "blockinfection-common.toml";

    /** 1.x config path to the value it maps to. */
    private static final Map<String, ForgeConfigSpec.ConfigValue<?>> KEYS = Map.ofEntries(
            Map.entry("general.enabled", TouchConfig.ENABLED),
            Map.entry("general.triggerChance", TouchConfig.TRIGGER_CHANCE),
            Map.entry("general.activePool", TouchConfig.ACTIVE_POOL),
            Map.entry("general.triggerInCreative", TouchConfig.TRIGGER_IN_CREATIVE),
            Map.entry("general.triggerOnFakePlayers", TouchConfig.TRIGGER_ON_FAKE_PLAYERS),
            Map.entry("general.ignoreInstantBreakBlocks", TouchConfig.IGNORE_INSTANT_BREAK_BLOCKS),
            Map.entry("general.announce", TouchConfig.ANNOUNCE),
            Map.entry("general.mobInfectionChance", TouchConfig.RANDOM_MOB_CHANCE),
            Map.entry("general.maxActiveInfections", TouchConfig.MAX_ACTIVE_TRANSMUTATIONS),
            Map.entry("general.maxLifetimeSeconds", TouchConfig.MAX_LIFETIME_SECONDS),
            Map.entry("spread.blocksPerStep", TouchConfig.BLOCKS_PER_STEP),
            Map.entry("spread.stepIntervalTicks", TouchConfig.STEP_INTERVAL_TICKS),
            Map.entry("spread.maxBlocksPerInfection", TouchConfig.MAX_BLOCKS),
            Map.entry("spread.fluidMaxBlocks", TouchConfig.FLUID_MAX_BLOCKS),
            Map.entry("spread.globalBlocksPerTick", TouchConfig.GLOBAL_BLOCKS_PER_TICK),
            Map.entry("spread.spreadChance", TouchConfig.SPREAD_CHANCE),
            Map.entry("spread.surfaceOnly", TouchConfig.SURFACE_ONLY),
            Map.entry("spread.infectBlockEntities", TouchConfig.REPLACE_BLOCK_ENTITIES),
            Map.entry("spread.adaptiveThrottle", TouchConfig.ADAPTIVE_THROTTLE),
            Map.entry("blocks.featuredChance", TouchConfig.FEATURED_CHANCE),
            Map.entry("blocks.featured", TouchConfig.FEATURED_BLOCKS),
            Map.entry("blocks.blacklist", TouchConfig.BLOCK_BLACKLIST),
            Map.entry("blocks.immune", TouchConfig.IMMUNE_BLOCKS),
            Map.entry("blocks.includeModdedBlocks", TouchConfig.INCLUDE_MODDED_BLOCKS),
            Map.entry("mobs.minMobs", TouchConfig.MIN_MOBS),
            Map.entry("mobs.maxMobs", TouchConfig.MAX_MOBS),
            Map.entry("mobs.mobSpawnIntervalTicks", TouchConfig.SPAWN_INTERVAL_TICKS),
            Map.entry("mobs.globalMobCap", TouchConfig.GLOBAL_MOB_CAP),
            Map.entry("mobs.bossChance", TouchConfig.RANDOM_BOSS_CHANCE),
            Map.entry("mobs.maxBosses", TouchConfig.MAX_BOSSES),
            Map.entry("mobs.bosses", TouchConfig.RANDOM_BOSSES),
            Map.entry("mobs.blacklist", TouchConfig.MOB_BLACKLIST),
            Map.entry("mobs.includeModdedMobs", TouchConfig.INCLUDE_MODDED_MOBS),
            Map.entry("mobs.allowWaterMobs", TouchConfig.ALLOW_WATER_MOBS));

    private LegacyConfigImporter() {}

    /** Seed the world's config once from the 1.x file. */
    public static void runIfNeeded() {
        // With the switch off, nothing is read and no config change is applied.
        if (!TouchConfig.IMPORT_LEGACY_CONFIG.get()) {
            return;
        }
        // Insertion order follows the iteration of KEYS, and all entries go to one apply call.
        Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new LinkedHashMap<>();
        int pools = 0;
        Path file = FMLPaths.CONFIGDIR.get().resolve(LEGACY_FILE);
        if (Files.isRegularFile(file)) {
            // The file is only read here, never saved back.
            try (CommentedFileConfig legacy = CommentedFileConfig.builder(file).build()) {
                legacy.load();
                collectSettings(legacy, changes);
                pools = importPools(legacy);
            } catch (RuntimeException e) {
                PhilosophersTouch.LOGGER.warn("Could not read config/{}, starting with the default settings",
                        LEGACY_FILE, e);
                // Partly collected settings are dropped. Pools saved before the failure stay on
                // disk but are not counted, because the assignment to pools never ran.
                changes.clear();
            }
        }
        // Even when the file was broken, or absent, the switch ends up off.
        int settings = changes.size();
        changes.put(TouchConfig.IMPORT_LEGACY_CONFIG, false);
        // Logs only when apply returns true and at least one setting or pool was imported.
        if (TouchConfig.apply(changes) && settings + pools > 0) {
            PhilosophersTouch.LOGGER.info(
                    "Imported {} settings and {} changed pools from config/{} (Block Infection 1.x) into this world",
                    settings, pools, LEGACY_FILE);
        }
    }

    private static void collectSettings(UnmodifiableConfig legacy,
            Map<ForgeConfigSpec.ConfigValue<?>, Object> changes) {
        for (Map.Entry<String, ForgeConfigSpec.ConfigValue<?>> entry : KEYS.entrySet()) {
            // Night Config splits the dotted key into a path, so "spread.surfaceOnly" reads
            // surfaceOnly inside the [spread] table.
            Object old = legacy.get(entry.getKey());
            if (old == null) { // absent from the old file, the default stays
                continue;
            }
            // A null result means the spec rejected the value; the default is then kept and a
            // warning is logged.
            Object value = convert(entry.getValue(), old);
            if (value != null) {
                changes.put(entry.getValue(), value);
            } else {
                PhilosophersTouch.LOGGER.warn("Not importing {} = {} (out of range or wrong type)",
                        entry.getKey(), old);
            }
        }
    }

    /** Converts an old value to the target's type; null if the target's spec rejects it. */
    private static Object convert(ForgeConfigSpec.ConfigValue<?> target, Object old) {
        Object value = old;
        // TOML gives a whole number as an integer type. For example, triggerChance = 1 becomes 1.0
        // here, so the DoubleValue spec test can pass.
        if (target instanceof ForgeConfigSpec.DoubleValue && old instanceof Number n) {
            value = n.doubleValue(); // a whole number such as "1" is not read as a double
        } else if (target instanceof ForgeConfigSpec.IntValue && old instanceof Number n) {
            // Narrows to int before the spec test, so a fractional value such as 2.5 would be
            // tested as 2.
            value = n.intValue();
        } else if (old instanceof List<?> list) {
            value = new ArrayList<>(list); // a copy that outlives the closed file config
        }
        // A target with no spec under its path counts as rejected.
        ForgeConfigSpec.ValueSpec spec = TouchConfig.SPEC.getSpec().get(target.getPath());
        return spec != null && spec.test(value) ? value : null;
    }

    private static int importPools(UnmodifiableConfig legacy) {
        int count = 0;
        // Only these four ids are read; any other pool sections in the file are ignored.
        for (String id : List.of("explosive", "treasure", "nether", "monsters")) {
            // A missing section, or one that is not a table, leaves that pool alone.
            if (!(legacy.get("pools." + id) instanceof UnmodifiableConfig section)) {
                continue;
            }
            PoolData defaults = PoolStore.datapackVersion(id).orElse(null);
            // Pools without a datapack default, and pools already saved in the world, are skipped,
            // so existing world edits are never overwritten.
            if (defaults == null || PoolStore.isInWorld(id)) {
                continue;
            }
            // Name and description always come from the defaults; each other field falls back to
            // its default when absent or of the wrong type.
            PoolData old = new PoolData(id, defaults.name(), defaults.description(),
                    number(section.get("mobChance"), defaults.mobChance()),
                    number(section.get("bossChance"), defaults.bossChance()),
                    entries(section.get("blocks"), defaults.blocks()),
                    entries(section.get("mobs"), defaults.mobs()),
                    entries(section.get("bosses"), defaults.bosses()));
            // An unedited 1.x pool equals its defaults and is not saved as a world copy.
            if (old.equals(defaults)) {
                continue; // untouched
            }
            try {
                PoolStore.save(old);
                count++;
            } catch (IOException e) {
                // A failed save is logged and the loop moves on to the next pool.
                PhilosophersTouch.LOGGER.warn("Could not save the imported pool {}", id, e);
            }
        }
        return count;
    }

    private static double number(Object value, double fallback) {
        // A non-numeric value, such as the string "0.5", yields the fallback.
        return value instanceof Number n ? n.doubleValue() : fallback;
    }

    /** A 1.x pool list holds plain strings; those that fail to parse are skipped. */
    private static List<PoolData.Entry> entries(Object value, List<PoolData.Entry> fallback) {
        // Only a non-list falls back; an empty list stays empty, which differs from non-empty
        // defaults and so gets saved.
        if (!(value instanceof List<?> list)) {
            return fallback;
        }
        List<PoolData.Entry> out = new ArrayList<>();
        for (Object raw : list) {
            try {
                // String.valueOf lets non-string elements be parsed too; a null element is parsed
                // as "null".
                out.add(PoolData.Entry.parse(String.valueOf(raw)));
            } catch (IllegalArgumentException e) {
                PhilosophersTouch.LOGGER.warn("Not importing pool entry '{}': {}", raw, e.getMessage());
            }
        }
        // Entries that failed to parse are dropped. If every entry fails, the empty list is still
        // used.
        return out;
    }
}
