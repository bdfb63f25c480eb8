/*
 * Defines every setting of the mod as a static Forge config value, built in the static block and
 * grouped into TOML sections by matched push and pop calls. String and list entries are checked by
 * three private validators, which rely on PoolData.isValidId and ResourceLocation.m_135820_.
 * Changes made at run time go through set or apply. These work only after attach has stored the
 * loaded ModConfig. They re-read the TOML file from disk, patch the changed keys, write a
 * temporary sibling file and move it over the original. They then reload the file data and refresh
 * the spec so get() returns the new values. apply is synchronized, so two callers never write the
 * temporary file at the same time.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.pool.PoolData;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * All the tunable settings of the Philosopher's Touch, grouped by topic.
 *
 * <p>Everything is read through the static fields ({@code TouchConfig.ENABLED.get()}...). Several
 * settings can also be changed in game with the {@code /transmute} command: the command writes them
 * back to the config file through {@link #set(ForgeConfigSpec.ConfigValue, Object)}.
 */
public final class TouchConfig {

    /**
     * Built at the end of the static block from every definition below; apply calls its
     * afterReload after rewriting the file, so values read through it match the disk.
     */
    public static final ForgeConfigSpec SPEC;

        /**
         * Each of these static finals is assigned exactly once in the static block; the compiler
         * rejects the class if any is left unassigned by the end of that block.
         */
        public static final ForgeConfigSpec.BooleanValue ENABLED;
        public static final ForgeConfigSpec.DoubleValue TRIGGER_CHANCE;
        public static final ForgeConfigSpec.ConfigValue<String> ACTIVE_POOL;
        public static final ForgeConfigSpec.ConfigValue<String> ACTIVE_PRESET;
        public static final ForgeConfigSpec.BooleanValue BOSSES_ENABLED;
        public static final ForgeConfigSpec.BooleanValue TRIGGER_IN_CREATIVE;
        public static final ForgeConfigSpec.BooleanValue TRIGGER_ON_FAKE_PLAYERS;
        public static final ForgeConfigSpec.BooleanValue IGNORE_INSTANT_BREAK_BLOCKS;
        public static final ForgeConfigSpec.BooleanValue ANNOUNCE;
        /**
         * Entries have the form "dimension=pool" and are checked one by one by isDimensionPool.
         */
        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_POOLS;

        public static final ForgeConfigSpec.IntValue MAX_BLOCKS;

        public static final ForgeConfigSpec.IntValue FLUID_MAX_BLOCKS;

        public static final ForgeConfigSpec.IntValue BLOCKS_PER_STEP;

        public static final ForgeConfigSpec.IntValue STEP_INTERVAL_TICKS;

        public static final ForgeConfigSpec.DoubleValue SPREAD_CHANCE;

        public static final ForgeConfigSpec.BooleanValue SURFACE_ONLY;

        public static final ForgeConfigSpec.BooleanValue REPLACE_BLOCK_ENTITIES;

        /**
         * Entries are block ids, each checked for id syntax by isResourceLocation.
         */
        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> IMMUNE_BLOCKS;

        public static final ForgeConfigSpec.DoubleValue MUTATION_CHANCE;

        public static final ForgeConfigSpec.IntValue MIN_MOBS;
        public static final ForgeConfigSpec.IntValue MAX_MOBS;

        public static final ForgeConfigSpec.IntValue MAX_BOSSES;

        public static final ForgeConfigSpec.IntValue SPAWN_INTERVAL_TICKS;

        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_BLACKLIST;

        public static final ForgeConfigSpec.IntValue MAX_ACTIVE_TRANSMUTATIONS;

        public static final ForgeConfigSpec.IntValue MAX_LIFETIME_SECONDS;

        public static final ForgeConfigSpec.IntValue GLOBAL_BLOCKS_PER_TICK;

        public static final ForgeConfigSpec.IntValue GLOBAL_MOB_CAP;

        public static final ForgeConfigSpec.BooleanValue ADAPTIVE_THROTTLE;

        public static final ForgeConfigSpec.DoubleValue RANDOM_MOB_CHANCE;

        public static final ForgeConfigSpec.DoubleValue RANDOM_BOSS_CHANCE;

        public static final ForgeConfigSpec.DoubleValue FEATURED_CHANCE;

        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FEATURED_BLOCKS;

        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCK_BLACKLIST;

        public static final ForgeConfigSpec.BooleanValue INCLUDE_MODDED_BLOCKS;

        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RANDOM_BOSSES;

        public static final ForgeConfigSpec.BooleanValue INCLUDE_MODDED_MOBS;

        public static final ForgeConfigSpec.BooleanValue ALLOW_WATER_MOBS;

        public static final ForgeConfigSpec.BooleanValue PROGRESSIVE;

        public static final ForgeConfigSpec.DoubleValue GROWTH_PER_DAY;

        public static final ForgeConfigSpec.DoubleValue MAX_MULTIPLIER;

        public static final ForgeConfigSpec.IntValue QUARANTINE_RADIUS;

        public static final ForgeConfigSpec.ConfigValue<String> QUARANTINE_BLOCK;

        public static final ForgeConfigSpec.BooleanValue BOSS_BAR;

        public static final ForgeConfigSpec.IntValue BOSS_BAR_RANGE;

        /**
         * Entries are whole preset lines; loading only checks that each is a non-blank string.
         */
        public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PRESETS;

        public static final ForgeConfigSpec.BooleanValue IMPORT_LEGACY_CONFIG;

    /** Preset recorded as active by default. */
    public static final String DEFAULT_PRESET = "challenge";

    static {
        // Every push below is matched by a pop before build, so each key lands in exactly one TOML
        // table.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Keys defined until the matching pop live under [general], so the path of ENABLED is
        // general then enabled; apply uses that path to find the key in the file.
        b.push("general");
        ENABLED = b.comment("Master switch. In game: /transmute on|off.")
                .define("enabled", true);
        // Stored as a fraction from 0.0 to 1.0 while the command takes a percent, so a stored 0.25
        // corresponds to 25 in the command.
        TRIGGER_CHANCE = b.comment("Chance that breaking a block starts a transmutation (1.0 = every block). In game: /transmute settings chance <0-100> (percent).")

                .defineInRange("triggerChance", 1.0, 0.0, 1.0);
        // The default is PoolData.RANDOM, and isPoolId rejects any string PoolData.isValidId does
        // not accept.
        ACTIVE_POOL = b.comment(
                        "Pool the transmutations are picked from: 'random' (any block or mob of the game) or the id of a pool",
                        "(built-in: explosive, treasure, nether, end, monsters; or your own). In game: /transmute pool use <name>.")
                .define("activePool", PoolData.RANDOM, TouchConfig::isPoolId);
        // Preset names go through the same isPoolId check as pool ids, so a preset name must also
        // pass PoolData.isValidId; the default is the name of the first default preset line.
        ACTIVE_PRESET = b.comment(
                        "Last preset applied with /transmute preset <name>. /transmute status shows 'custom' when a setting",
                        "covered by presets (chance, pool, sizes, bosses) no longer matches it.")
                .define("activePreset", DEFAULT_PRESET, TouchConfig::isPoolId);
        BOSSES_ENABLED = b.comment("Allow boss swarms (Withers, Wardens...) in every pool. In game: /transmute settings bosses on|off.")
                .define("bossesEnabled", true);
        TRIGGER_IN_CREATIVE = b.comment("Do blocks broken in creative mode start transmutations too?")
                .define("triggerInCreative", true);
        TRIGGER_ON_FAKE_PLAYERS = b.comment("Do blocks broken by machines using fake players (quarries, block breakers...) start transmutations?")
                .define("triggerOnFakePlayers", false);
        IGNORE_INSTANT_BREAK_BLOCKS = b.comment(
                        "Ignore blocks that break instantly and have no collision (grass, flowers, torches...) so hitting tall grass",
                        "does not start transmutations. Instant-break full blocks like TNT, slime or honey still trigger.")
                .define("ignoreInstantBreakBlocks", true);
        ANNOUNCE = b.comment("Show what was rolled in the action bar of nearby players, with a sound.")
                .define("announce", true);
        // Allowing an empty list lets the file hold no replacements at all; each element must pass
        // isDimensionPool or the entry is rejected.
        DIMENSION_POOLS = b.comment(
                        "Pools used INSTEAD OF THE RANDOM POOL in some dimensions: \"dimension=pool\". A themed pool chosen",
                        "with /transmute pool or a preset (lucky, chaos...) is never replaced. Works with modded dimensions (by id).",
                        "In game: /transmute pool dimension <dimension> <pool|random> (random = no replacement).")
                .defineListAllowEmpty(List.of("dimensionPools"), () -> List.of(
                                "minecraft:the_nether=nether",
                                "minecraft:the_end=end"),
                        TouchConfig::isDimensionPool);
        b.pop();

        b.push("spread");
        // Any size from 1 to 100000 blocks is accepted; fluids use the separate, lower default
        // below.
        MAX_BLOCKS = b.comment("Size: maximum number of blocks a single block transmutation converts. In game: /transmute settings size <blocks>.")
                .defineInRange("maxBlocks", 1200, 1, 100_000);
        FLUID_MAX_BLOCKS = b.comment("Maximum size of lava / water transmutations (flowing fluids are much heavier for the server).")
                .defineInRange("fluidMaxBlocks", 250, 1, 100_000);
        // With the defaults of 10 blocks per step and a step every 2 ticks, one transmutation
        // converts at most 10 × 10 = 100 blocks per second, so a full 1200-block spread needs at
        // least 12 seconds, before spreadChance and the global caps slow it further.
        BLOCKS_PER_STEP = b.comment("Blocks converted by one transmutation at each step.")
                .defineInRange("blocksPerStep", 10, 1, 4096);
        STEP_INTERVAL_TICKS = b.comment("Ticks between two spreading steps (20 ticks = 1 second).")
                .defineInRange("stepIntervalTicks", 2, 1, 200);
        // The lower bound is 0.05, not 0.0, so the stored value can never be zero.
        SPREAD_CHANCE = b.comment("Chance for each neighbour to be reached. Lower = more ragged, organic shapes.")
                .defineInRange("spreadChance", 0.65, 0.05, 1.0);
        SURFACE_ONLY = b.comment(
                        "Only convert blocks touching air, water or plants, so the transmutation crawls over the terrain and through caves",
                        "instead of eating solid ground.")
                .define("surfaceOnly", true);
        REPLACE_BLOCK_ENTITIES = b.comment("Allow transmutations to replace chests, furnaces, beds and other block entities (their contents would drop).")
                .define("replaceBlockEntities", false);
        // The defaults cover portal and End structure blocks; each entry only has to be a
        // well-formed id.
        IMMUNE_BLOCKS = b.comment(
                        "Blocks that are never replaced (unbreakable blocks like bedrock are always immune).",
                        "Obsidian is immune by default so transmutations cannot break your nether portals or the End pillars.")
                .defineListAllowEmpty(List.of("immune"), () -> List.of(
                                "minecraft:obsidian",
                                "minecraft:crying_obsidian",
                                "minecraft:nether_portal",
                                "minecraft:end_portal_frame",
                                "minecraft:end_portal",
                                "minecraft:end_gateway",
                                "minecraft:respawn_anchor",
                                "minecraft:dragon_egg",
                                "minecraft:reinforced_deepslate"),
                        TouchConfig::isResourceLocation);

        // The default of 0.0 leaves mutations off until a preset or the command raises it.
        MUTATION_CHANCE = b.comment(
                        "Mutations: chance at each spreading step that a block transmutation switches to another block of the same pool",
                        "(0 = never; 0.03 = about 3 mutations in a full-size transmutation). In game: /transmute settings mutation <0-100> (percent).")
                .defineInRange("mutationChance", 0.0, 0.0, 1.0);

        b.pop();

        b.push("swarms");
        // Both ends of a swarm size accept 1 to 10000, each checked against its own range.
        MIN_MOBS = b.comment("Smallest mob swarm. In game: /transmute settings swarm <min> <max>.")
                .defineInRange("minMobs", 6, 1, 10_000);
        MAX_MOBS = b.comment("Largest mob swarm.")
                .defineInRange("maxMobs", 30, 1, 10_000);
        MAX_BOSSES = b.comment("Largest boss swarm (between 1 and this).")
                .defineInRange("maxBosses", 3, 1, 1000);
        SPAWN_INTERVAL_TICKS = b.comment("Ticks between two waves of a swarm.")
                .defineInRange("spawnIntervalTicks", 4, 1, 200);
        // Applied on top of every pool, including custom ones, by entity id.
        MOB_BLACKLIST = b.comment("Entities that never spawn from transmutations, whatever the pool says.")
                .defineListAllowEmpty(List.of("mobBlacklist"), () -> List.of(
                                "minecraft:ender_dragon",
                                "minecraft:elder_guardian"),
                        TouchConfig::isResourceLocation);
        b.pop();

        b.push("limits");
        MAX_ACTIVE_TRANSMUTATIONS = b.comment("How many transmutations can spread at the same time. When full, the oldest one stops.")
                .defineInRange("maxActiveTransmutations", 12, 1, 256);
        // Accepts 5 to 3600 seconds; the default of 120 seconds is 2400 ticks at 20 ticks per
        // second.
        MAX_LIFETIME_SECONDS = b.comment("A transmutation stops spreading after this many seconds.")
                .defineInRange("maxLifetimeSeconds", 120, 5, 3600);
        // Counts blocks from all active transmutations together, unlike blocksPerStep, which is
        // per transmutation.
        GLOBAL_BLOCKS_PER_TICK = b.comment("Hard cap of blocks converted per tick by all transmutations together.")
                .defineInRange("globalBlocksPerTick", 200, 1, 100_000);
        GLOBAL_MOB_CAP = b.comment("Maximum number of summoned mobs alive at once.")
                .defineInRange("globalMobCap", 300, 1, 100_000);
        ADAPTIVE_THROTTLE = b.comment("Slow transmutations down automatically while the server is lagging (average tick > 45 ms).")
                .define("adaptiveThrottle", true);
        b.pop();

        // A comment given just before push is attached to the section itself rather than to a key.
        b.comment("Progressive difficulty: chance, transmutation size and swarm size grow with the in-game days.")
                .push("difficulty");
        PROGRESSIVE = b.comment("Turn it on. In game: /transmute settings difficulty on|off.")
                .define("progressive", false);
        // With the default 0.05, a growth of one plus 0.05 per day reaches the 3.0 maxMultiplier
        // cap on day 40, as 1 + 0.05 × 40 = 3.
        GROWTH_PER_DAY = b.comment("Growth per in-game day (0.05 = +5% a day: x1.5 on day 10).")
                .defineInRange("growthPerDay", 0.05, 0.0, 10.0);
        MAX_MULTIPLIER = b.comment("Highest multiplier (lag protection; the [limits] section still applies). Boss swarms never grow.")
                .defineInRange("maxMultiplier", 3.0, 1.0, 20.0);
        b.pop();

        b.comment(
                        "Quarantine: a vanilla block that protects the area around it. Blocks broken there start nothing, and",
                        "transmutations stop at the edge (they never convert a block inside, mobs are never summoned inside).")
                .push("quarantine");
        // The upper bound is taken from Quarantine.MAX_RADIUS, and 0 is inside the range because
        // it switches the quarantine off.
        QUARANTINE_RADIUS = b.comment(
                        "Radius of the protected sphere around each quarantine block (0 = quarantine off).",
                        "In game: /transmute settings quarantine <0-64>.")
                .defineInRange("radius", 16, 0, Quarantine.MAX_RADIUS);
        // The validator only checks that the value is a well-formed id, not that it names one of
        // the listed point-of-interest blocks.
        QUARANTINE_BLOCK = b.comment(
                        "The quarantine block. It must be a vanilla \"point of interest\" block so the server finds it quickly:",
                        "brewing_stand, lodestone, lightning_rod, bell, beehive, bee_nest, or a villager job block (composter,",
                        "lectern, barrel, smoker, blast_furnace, cartography_table, fletching_table, grindstone, loom,",
                        "smithing_table, stonecutter, cauldron). In game: /transmute settings quarantine block <block>.")
                .define("block", "minecraft:brewing_stand", TouchConfig::isResourceLocation);
        b.pop();

        b.push("display");
        BOSS_BAR = b.comment("Show a boss bar with the progress of the nearest running transmutation (vanilla boss bar: players without the mod see it too).")
                .define("bossBar", true);
        // Accepts 8 to 512 blocks.
        BOSS_BAR_RANGE = b.comment("Distance (blocks) under which a player sees the boss bar of a transmutation.")
                .defineInRange("bossBarRange", 64, 8, 512);
        b.pop();

        b.comment("The 'random' pool: any full block or any mob of the game.")
                .push("randomPool");
        // A roll below this value gives a swarm instead of a spreading block.
        RANDOM_MOB_CHANCE = b.comment("Chance that a transmutation is a mob swarm instead of a spreading block.")
                .defineInRange("mobChance", 0.25, 0.0, 1.0);
        // The boss roll only applies once a swarm was chosen, so with the defaults a boss swarm
        // comes from about 0.25 × 0.06 = 0.015 of random-pool transmutations, or 1.5 percent.
        RANDOM_BOSS_CHANCE = b.comment("Chance that a mob swarm is made of bosses instead.")
                .defineInRange("bossChance", 0.06, 0.0, 1.0);
        // With 0.45, slightly under half of block picks come from FEATURED_BLOCKS and the rest
        // from any full block.
        FEATURED_CHANCE = b.comment("Chance to pick from the 'featured' list (the fun ones) instead of any random full block of the game.")
                .defineInRange("featuredChance", 0.45, 0.0, 1.0);
        FEATURED_BLOCKS = b.comment("Hand-picked blocks. Fluids (lava, water) and non-full blocks are allowed here.")
                .defineListAllowEmpty(List.of("featured"), () -> List.of(
                                "minecraft:tnt", "minecraft:lava", "minecraft:water", "minecraft:cobweb", "minecraft:magma_block",
                                "minecraft:slime_block", "minecraft:honey_block", "minecraft:ice", "minecraft:packed_ice",
                                "minecraft:powder_snow", "minecraft:sand", "minecraft:gravel", "minecraft:soul_sand",
                                "minecraft:netherrack", "minecraft:glass", "minecraft:diamond_block", "minecraft:gold_block",
                                "minecraft:iron_block", "minecraft:emerald_block", "minecraft:diamond_ore", "minecraft:ancient_debris",
                                "minecraft:sculk", "minecraft:amethyst_block", "minecraft:glowstone", "minecraft:sponge",
                                "minecraft:hay_block", "minecraft:melon", "minecraft:pumpkin", "minecraft:bookshelf",
                                "minecraft:oak_leaves", "minecraft:infested_stone", "minecraft:end_stone", "minecraft:mud",
                                "minecraft:moss_block", "minecraft:crying_obsidian"),
                        TouchConfig::isResourceLocation);
        // Common terrain blocks such as stone and dirt are in the default list alongside technical
        // blocks.
        BLOCK_BLACKLIST = b.comment("Blocks that are never picked by the random pool.")
                .defineListAllowEmpty(List.of("blockBlacklist"), () -> List.of(
                                "minecraft:redstone_block", "minecraft:bedrock", "minecraft:barrier", "minecraft:light",
                                "minecraft:command_block", "minecraft:chain_command_block", "minecraft:repeating_command_block",
                                "minecraft:structure_block", "minecraft:structure_void", "minecraft:jigsaw",
                                "minecraft:reinforced_deepslate", "minecraft:dirt", "minecraft:grass_block", "minecraft:stone",
                                "minecraft:deepslate"),
                        TouchConfig::isResourceLocation);
        INCLUDE_MODDED_BLOCKS = b.comment("Also pick random blocks added by other mods (more variety, small risk of odd blocks).")
                .define("includeModdedBlocks", false);
        RANDOM_BOSSES = b.comment("Mobs only used for boss swarms of the random pool.")
                .defineListAllowEmpty(List.of("bosses"), () -> List.of(
                                "minecraft:wither", "minecraft:warden", "minecraft:ravager"),
                        TouchConfig::isResourceLocation);
        INCLUDE_MODDED_MOBS = b.comment("Also use mobs added by other mods.")
                .define("includeModdedMobs", false);
        ALLOW_WATER_MOBS = b.comment("Allow fish, squids, dolphins... (they flop around and die on land).")
                .define("allowWaterMobs", false);
        b.pop();

        b.comment(
                        "Presets: /transmute preset <name> sets several settings at once. Edit them or add your own lines.",
                        "Format: \"name: chance=<0-1> pool=<pool> size=<blocks> mobs=<min>-<max> bosses=<on|off> mutation=<0-1>\"",
                        "Every setting is optional except the name; missing ones keep their current value when the preset is applied.")
                .push("presets");
        // The validator accepts any non-blank string, so a malformed preset line still loads.
        PRESETS = b.comment("One preset per line. The name uses a-z, 0-9 and _.")
                .defineListAllowEmpty(List.of("list"), () -> List.of(
                                "challenge: chance=1 pool=random size=1200 mobs=6-30 bosses=on mutation=0",
                                "lucky: chance=0.05 pool=treasure size=40 mobs=2-5 bosses=off mutation=0",
                                "chaos: chance=1 pool=explosive size=1200 mobs=6-30 bosses=on mutation=0.03",
                                "nether: chance=1 pool=nether size=1200 mobs=6-30 bosses=on mutation=0",
                                "monsters: chance=1 pool=monsters size=1200 mobs=6-30 bosses=on mutation=0"),
                        o -> o instanceof String s && !s.isBlank());
        b.pop();

        b.push("upgrade");
        // Defaults to true, so the import is attempted at the first start that finds the old file.
        IMPORT_LEGACY_CONFIG = b.comment(
                        "When true and config/blockinfection-common.toml (Block Infection 1.x) exists, its settings and pool",
                        "changes are copied into this world at the next start, then this goes back to false.")
                .define("importBlockInfectionConfig", true);
        b.pop();

        // Everything above must be defined before this call; the spec is built once and never
        // rebuilt.
        SPEC = b.build();
    }

    /** The config instance Forge loaded, kept so {@link #set} can write changes back to its file. */
    @Nullable
    private static ModConfig loaded;

    /**
     * Private and empty, so the class cannot be instantiated; all access is static.
     */
    private TouchConfig() {
    }

    /** Remembers the loaded config: {@link #set} can then write to its file. */
    static void attach(ModConfig config) {
        // Until this has run, loaded stays null and apply refuses every change by returning false.
        loaded = config;
    }

    /**
     * Change one setting: writes it to the config file, then reloads the spec so {@code get()}
     * returns the new value right away. Nothing is changed on disk if the file cannot be updated.
     *
     * @return whether the change was saved.
     */
    public static <T> boolean set(ForgeConfigSpec.ConfigValue<T> value, T newValue) {
        // A one-entry map, so a single change goes through the same read, write and reload path as
        // a batch.
        Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new LinkedHashMap<>();
        changes.put(value, newValue);
        return apply(changes);
    }

    /**
     * Change several settings at once, with a single file write and reload. Same guarantees as
     * {@link #set}: nothing changed if the file fails.
     */
    public static synchronized boolean apply(Map<ForgeConfigSpec.ConfigValue<?>, Object> changes) {
        // An empty batch reports success without reading or writing the file.
        if (changes.isEmpty()) {
            return true;
        }
        // The pattern binds data only when a config is attached and its data is file-backed; a
        // null config or any other data type both end in the refusal below.
        if (!(loaded != null && loaded.getConfigData() instanceof FileConfig data)) {
            // Without the file, a change would not survive a restart: refuse instead.
            PhilosophersTouch.LOGGER.error("The Philosopher's Touch config is not loaded, settings were not changed");
            return false;
        }
        // The temporary file sits in the same directory as the config, for example x.toml and
        // x.toml.tmp, which gives the move below a chance to be atomic.
        Path file = loaded.getFullPath();
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        try {
            // Re-read the file from disk and apply the changes to that copy.
            CommentedConfig document;
            // The file as it is on disk is the base, so keys not in changes keep their on-disk
            // values rather than the in-memory ones.
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                document = TomlFormat.instance().createParser().parse(reader);
            }
            // Each value's path is its list of table and key names, for example spread then
            // maxBlocks; new values are written as given, with no range or validator check at this
            // point.
            changes.forEach((value, newValue) -> document.set(value.getPath(), newValue));
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                // The whole patched document goes to the temporary file first, so the original
                // stays intact if writing fails partway.
                TomlFormat.instance().createWriter().write(document, writer);
            }
            // Swap the file in one step so a failure midway never leaves a truncated config.
            try {
                // An atomic move replaces the config in one step, so readers see either the old
                // file or the new one.
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Used when the file system cannot move atomically; REPLACE_EXISTING still
                // overwrites the old config.
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            // Must follow the move, so Forge's file data is read back from the new content.
            data.load();
            // Refreshes the spec after the file data changes, so get() on the config values
            // returns the newly written values.
            SPEC.afterReload();
            // Reached only after write, move and reload have all succeeded.
            return true;
        } catch (IOException | RuntimeException e) {
            // Never leave the caller believing the setting was saved.
            PhilosophersTouch.LOGGER.error("Could not write {}, settings were not changed", file, e);
            // Both I/O failures and runtime exceptions end here, so callers only ever receive true
            // or false, never an exception.
            return false;
        }
    }

    /**
     * Used as an element validator, so it receives Object; non-strings fail, and a string passes
     * only when ResourceLocation.m_135820_ returns non-null for it.
     */
    private static boolean isResourceLocation(Object o) {
        return o instanceof String s && ResourceLocation.m_135820_(s) != null;
    }

    /** A per-dimension pool line: a dimension id, {@code =}, and a pool id. */
    private static boolean isDimensionPool(Object o) {
        // Any non-string element is rejected by the final return false.
        if (o instanceof String s) {
            // Splits at the first equals sign only. For "minecraft:the_end=end", eq is 17, the
            // left part is "minecraft:the_end" and the right part is "end". A missing sign gives
            // -1 and a leading sign gives 0, and eq > 0 rejects both. Both parts are trimmed, so
            // spaces around the sign are allowed, while any further equals sign stays in the pool
            // part for PoolData.isValidId to judge.
            int eq = s.indexOf('=');
            return eq > 0
                    && ResourceLocation.m_135820_(s.substring(0, eq).trim()) != null
                    && PoolData.isValidId(s.substring(eq + 1).trim());
        }
        return false;
    }

    /** Whether the value is a string accepted as a pool id. */
    private static boolean isPoolId(Object o) {
        // Shared by activePool and activePreset, so both settings accept exactly the strings
        // PoolData.isValidId accepts.
        return o instanceof String s && PoolData.isValidId(s);
    }
}
