package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.network.EditorService;
import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.zalrevio.philosopherstouch.transmutation.BlockTransmutation;
import com.zalrevio.philosopherstouch.transmutation.SwarmTransmutation;
import com.zalrevio.philosopherstouch.transmutation.Transmutation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ObjIntConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds and samples the candidate pools, describes a swarm, and scales it with the day counter.
 */
public final class TransmutationPicker {

    /**
     * Chances are kept as given by the pool definition and compared directly against rolls.
     */
    private record ResolvedPool(Weighted<BlockState> blocks, Weighted<EntityType<?>> mobs,
            Weighted<EntityType<?>> bosses, double mobChance, double bossChance) {}

    private static List<BlockState> randomBlocks = List.of();
    private static List<BlockState> featuredBlocks = List.of();
    private static List<EntityType<?>> mobs = List.of();
    private static List<EntityType<?>> bosses = List.of();
    private static Set<Block> immune = Set.of();
    private static Map<String, ResolvedPool> themed = Map.of();
    private static Map<ResourceLocation, String> dimensionPools = Map.of();

    /** Entries already warned about, keyed by kind and text, so each bad entry is reported once. */
    private static final Set<String> REPORTED = new HashSet<>();

    /**
     * Volatile so an invalidation from another thread is seen by the next ensureBuilt. The flag is
     * cleared before rebuilding, so a markDirty during a rebuild schedules another one.
     */
    private static volatile boolean dirty = true;
    /** The last content summary (counts) logged at info level - the info log only reruns when it moves. */
    @Nullable
    private static String loggedContent;

    private TransmutationPicker() {}

    /** Call after changing the active pool so the next transmutation rebuilds the lists. */
    public static void markDirty() {
        // Only the flag is set here. The rebuild waits for the next ensureBuilt, which needs a
        // level.
        dirty = true;
        // Let the editor know the settings changed.
        EditorService.markSettingsDirty();
    }

    /** Blocks that can never be mutated. */
    public static Set<Block> immuneBlocks() {
        return immune;
    }

    /** Name of the pool in use: the configured one, or {@code random} when it doesn't exist. */
    public static String activePool() {
        String id = TouchConfig.ACTIVE_POOL.get();
        // A configured pool that doesn't exist in the store is treated as "random".
        return PoolStore.exists(id) ? id : PoolData.RANDOM;
    }

    /**
     * The pool governing {@code level}: its dimension-mapped pool when the active pool is "random"
     * and the dimension has one, otherwise the active pool. A fixed custom pool always governs.
     */
    public static String poolFor(ServerLevel level) {
        ensureBuilt(level);
        String active = activePool();
        if (PoolData.RANDOM.equals(active)) {
            // Dimension routing applies only while the active pool is "random". A mapped pool that
            // no longer exists falls back to the active pool.
            String mapped = dimensionPools.get(level.m_46472_().m_135782_());
            if (mapped != null && PoolStore.exists(mapped)) {
                return mapped;
            }
        }
        return active;
    }

    /** Resolved dimension → pool map. */
    public static Map<ResourceLocation, String> dimensionPools() {
        return dimensionPools;
    }

    /** Scale factor applied to swarm sizes: 1.0 when not progressive, capped at {@code MAX_MULTIPLIER}. */
    public static double difficulty(MinecraftServer server) {
        if (!TouchConfig.PROGRESSIVE.get()) {
            return 1.0;
        }
        // Grows linearly per whole day. For example, 0.1 per day on day 20 gives 3.0 before the
        // cap.
        double growth = 1.0 + TouchConfig.GROWTH_PER_DAY.get() * day(server);
        return Math.min(TouchConfig.MAX_MULTIPLIER.get(), growth);
    }

    /** Days elapsed, from the overworld's day time. */
    public static long day(MinecraftServer server) {
        // Integer division drops the partial day, so 50,000 gives day 2.
        return server.m_129783_().m_46468_() / 24000L;
    }

    /**
     * What one auto-mutation does: a block, a group of mobs, or a group of bosses — with the
     * chances, pools, and dimension routing of the area governing {@code level}.
     */
    public static Transmutation randomTransmutation(ServerLevel level, BlockPos origin) {
        ensureBuilt(level);
        RandomSource random = level.m_213780_();
        String poolId = poolFor(level);
        ResolvedPool theme = themed.get(poolId);
        // A themed pool rolls blocks/swarms by its own chances; a theme with nothing to offer
        // falls through to the random pool instead.
        if (theme != null) {
            Transmutation themedResult = themedTransmutation(theme, poolId, level, origin, random);
            if (themedResult != null) {
                return themedResult;
            }
        }
        return randomPoolTransmutation(level, origin, random);
    }

    /** The random pool's roll: a chance to become a mob instead of a block, with optional bosses. */
    private static Transmutation randomPoolTransmutation(ServerLevel level, BlockPos origin, RandomSource random) {
        if (!mobs.isEmpty() && random.m_188500_() < TouchConfig.RANDOM_MOB_CHANCE.get()) {
            // A boss is only considered after the mob roll has passed, so the overall boss rate is
            // the product of both chances. For example, 0.2 × 0.1 gives 2%.
            boolean drawBoss = bossesAllowed() && !bosses.isEmpty()
                    && random.m_188500_() < TouchConfig.RANDOM_BOSS_CHANCE.get();
            if (drawBoss) {
                return bossSwarm(level, origin, bosses.get(random.m_188503_(bosses.size())), random);
            }
            return mobSwarm(level, origin, mobs.get(random.m_188503_(mobs.size())), random);
        }
        return new BlockTransmutation(
                level, origin, randomBlock(random), null);
    }

    /**
     * A block for a spreading mutation in pool {@code poolId} (null = random): never the
     * {@code current} block, themed pools first.
     */
    @Nullable
    public static BlockState mutationBlock(ServerLevel level, @Nullable String poolId,
            Block current, RandomSource random) {
        ensureBuilt(level);
        ResolvedPool theme = poolId == null ? null : themed.get(poolId);
        // Gives up after 8 draws rather than looping when every candidate matches current.
        for (int attempt = 0; attempt < 8; attempt++) {
            BlockState candidate = null;
            // A single-entry theme is bypassed and the random pool is drawn from, since one
            // candidate could never differ from the current block twice in a row.
            if (theme != null && theme.blocks.size() > 1) {
                candidate = theme.blocks.pick(random);
            }
            if (candidate == null) {
                candidate = randomBlock(random);
            }
            // The candidate is compared by block, not by state, so another state of the same block
            // still counts as a repeat.
            if (!candidate.m_60713_(current)) {
                return candidate;
            }
        }
        return null; // no different block found - the spread dies here
    }

    /**
     * A themed pool's transmutation, or null when the pool has neither blocks nor usable mobs -
     * the theme yields a mob share, a block share, or nothing at all.
     */
    @Nullable
    private static Transmutation themedTransmutation(ResolvedPool pool, String poolId,
            ServerLevel level, BlockPos origin, RandomSource random) {
        boolean bossAvailable = bossesAllowed() && !pool.bosses.isEmpty();
        boolean hasMobs = !pool.mobs.isEmpty() || bossAvailable;
        // A theme with mobs but no blocks always swarms. With blocks but no mobs it never does.
        // With neither, it falls through to null.
        boolean swarm = hasMobs && (pool.blocks.isEmpty() || random.m_188500_() < pool.mobChance);
        if (swarm) {
            // With no ordinary mobs, an available boss is forced. The mob pick below is only
            // reached when pool.mobs is non-empty.
            if (bossAvailable && (pool.mobs.isEmpty() || random.m_188500_() < pool.bossChance)) {
                return bossSwarm(level, origin, pool.bosses.pick(random), random);
            }
            return mobSwarm(level, origin, pool.mobs.pick(random), random);
        }
        if (!pool.blocks.isEmpty()) {
            return new BlockTransmutation(
                    level, origin, pool.blocks.pick(random), poolId);
        }
        return null;
    }

    private static boolean bossesAllowed() {
        return TouchConfig.BOSSES_ENABLED.get();
    }

    private static Transmutation mobSwarm(ServerLevel level, BlockPos origin,
            EntityType<?> type, RandomSource random) {
        int min = TouchConfig.MIN_MOBS.get();
        // Keeps max at least min when the config has them inverted.
        int max = Math.max(min, TouchConfig.MAX_MOBS.get());
        // The base count is scaled by difficulty, rounded, then capped at 10,000. For example, a
        // base of 4 at difficulty 2.5 gives 10.
        int count = (int) Math.min(10_000L, Math.round(
                Mth.m_216271_(random, min, max) * difficulty(level.m_7654_())));
        return new SwarmTransmutation(level, origin, type, count, false);
    }

    private static Transmutation bossSwarm(ServerLevel level, BlockPos origin,
            EntityType<?> type, RandomSource random) {
        int count = Mth.m_216271_(random, 1, TouchConfig.MAX_BOSSES.get());
        return new SwarmTransmutation(level, origin, type, count, true);
    }

    private static BlockState randomBlock(RandomSource random) {
        // Featured blocks are always used when the random list is empty. Otherwise they are used
        // with FEATURED_CHANCE.
        boolean preferFeatured = !featuredBlocks.isEmpty()
                && (randomBlocks.isEmpty() || random.m_188500_() < TouchConfig.FEATURED_CHANCE.get());
        if (preferFeatured) {
            return featuredBlocks.get(random.m_188503_(featuredBlocks.size()));
        }
        if (!randomBlocks.isEmpty()) {
            return randomBlocks.get(random.m_188503_(randomBlocks.size()));
        }
        // Fixed fallback for when both block lists are empty.
        return Blocks.f_50077_.m_49966_();
    }

    /** Whether an entity type is a boss in the random pool or any themed pool. */
    public static boolean isBoss(EntityType<?> type) {
        // Checks every themed pool, not just the active one.
        return bosses.contains(type) || themed.values().stream().anyMatch(p -> p.bosses.contains(type));
    }

    /** Summary of the active pool. */
    public static Component summary() {
        return poolSummary(activePool());
    }

    /** Summary of an arbitrary pool, for listing them. */
    public static Component poolSummary(String id) {
        ResolvedPool theme = themed.get(id);
        if (theme == null) {
            return Lang.tr("philosopherstouch.summary.random",
                    randomBlocks.size(), featuredBlocks.size(), mobs.size(), bosses.size());
        }
        // mobChance is shown as a whole percentage, so 0.25 becomes "25%".
        return Lang.tr("philosopherstouch.summary.pool",
                theme.blocks.size(), theme.mobs.size(), theme.bosses.size(),
                Math.round(theme.mobChance * 100) + "%");
    }

    /** Rebuilds the pools on first use after an invalidation. */
    public static void ensureBuilt(ServerLevel level) {
        if (!dirty) {
            return;
        }
        // Cleared first: if markDirty runs while rebuild is working, the flag goes back to true
        // and the next call rebuilds again.
        dirty = false;
        rebuild(level);
    }

    private static void rebuild(ServerLevel level) {
        Set<Block> blockBlacklist = resolve(BuiltInRegistries.f_256975_, TouchConfig.BLOCK_BLACKLIST.get(), "block");
        // Immune blocks are resolved independently of the blacklist and stored as an unmodifiable
        // copy.
        immune = Set.copyOf(resolve(BuiltInRegistries.f_256975_, TouchConfig.IMMUNE_BLOCKS.get(), "block"));

        // Blocks: namespaces decide which mods contribute to the *random* pool;
        // themed pools reference whatever they name.
        boolean includeModdedBlocks = TouchConfig.INCLUDE_MODDED_BLOCKS.get();
        List<BlockState> rolled = new ArrayList<>();
        for (Block block : BuiltInRegistries.f_256975_) {
            if (!includeModdedBlocks && !isVanilla(BuiltInRegistries.f_256975_.m_7981_(block))) {
                continue;
            }
            if (blockBlacklist.contains(block) || block.m_5456_() == Items.f_41852_) {
                continue; // block the mutation from ever rolling blacklisted blocks
            }
            BlockState state = block.m_49966_();
            // Skip air, block entities, unbreakable blocks and blocks that fail the solidity check.
            try {
                // Queries use an empty getter at the origin. Queries that throw are caught below
                // so one block cannot abort the whole build.
                if (state.m_60795_()
                        || state.m_155947_()
                        || state.m_60800_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_) < 0
                        || !state.m_60838_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_)) {
                    continue;
                }
            } catch (RuntimeException | LinkageError e) {
                // A block state that throws when queried is skipped rather than failing the build.
                continue;
            }
            rolled.add(state);
        }
        randomBlocks = List.copyOf(rolled);

        List<BlockState> featured = new ArrayList<>();
        // Featured blocks skip the namespace filter and the solidity checks. Only placeability and
        // the blacklist apply.
        for (Block block : resolve(BuiltInRegistries.f_256975_, TouchConfig.FEATURED_BLOCKS.get(), "block")) {
            if (isPlaceable(block) && !blockBlacklist.contains(block)) {
                featured.add(block.m_49966_());
            }
        }
        featuredBlocks = List.copyOf(featured);

        // Mobs: same namespace rule into the random pool; bosses are always explicit.
        Set<EntityType<?>> mobBlacklist = resolve(BuiltInRegistries.f_256780_, TouchConfig.MOB_BLACKLIST.get(), "entity");
        Set<EntityType<?>> bossSet = resolve(BuiltInRegistries.f_256780_, TouchConfig.RANDOM_BOSSES.get(), "entity");

        boolean includeModdedMobs = TouchConfig.INCLUDE_MODDED_MOBS.get();
        boolean allowWaterMobs = TouchConfig.ALLOW_WATER_MOBS.get();
        List<EntityType<?>> randomMobs = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (!includeModdedMobs && !isVanilla(BuiltInRegistries.f_256780_.m_7981_(type))) {
                continue;
            }
            if (!type.m_20654_()
                    || mobBlacklist.contains(type)
                    || bossSet.contains(type)) {
                continue;
            }
            if (!allowWaterMobs && isWaterCategory(type.m_20674_())) {
                continue;
            }
            // Types whose created entity is not a Mob, or that throw while created, are left out.
            if (!isMob(type, level)) {
                continue;
            }
            randomMobs.add(type);
        }
        mobs = List.copyOf(randomMobs);

        List<EntityType<?>> rolledBosses = new ArrayList<>();
        // Bosses bypass the namespace and water filters but still honour the mob blacklist, in
        // config order.
        for (EntityType<?> type : bossSet) {
            if (type.m_20654_() && !mobBlacklist.contains(type) && isMob(type, level)) {
                rolledBosses.add(type);
            }
        }
        bosses = List.copyOf(rolledBosses);

        // Themed pools: resolve every configured pool against the registries (unknown entries are
        // reported once) and its mobs and bosses against the mob blacklist.
        Map<String, ResolvedPool> resolvedThemes = new LinkedHashMap<>();
        PoolStore.all().forEach((id, def) -> {
            Weighted<BlockState> blocksPool = new Weighted<>();
            // Themed blocks are checked for placeability only, not against the block blacklist.
            weighted(BuiltInRegistries.f_256975_, def.blocks(), "block", (block, weight) -> {
                if (isPlaceable(block)) {
                    blocksPool.add(block.m_49966_(), weight);
                }
            });
            Weighted<EntityType<?>> mobsPool = new Weighted<>();
            weighted(BuiltInRegistries.f_256780_, def.mobs(), "entity", (type, weight) -> {
                // Themed mobs and bosses do honour the mob blacklist.
                if (type.m_20654_() && !mobBlacklist.contains(type)) {
                    mobsPool.add(type, weight);
                }
            });
            Weighted<EntityType<?>> bossesPool = new Weighted<>();
            weighted(BuiltInRegistries.f_256780_, def.bosses(), "entity", (type, weight) -> {
                if (type.m_20654_() && !mobBlacklist.contains(type)) {
                    bossesPool.add(type, weight);
                }
            });
            resolvedThemes.put(id, new ResolvedPool(blocksPool, mobsPool, bossesPool,
                    def.mobChance(), def.bossChance()));
        });
        // Map.copyOf does not keep the insertion order of resolvedThemes.
        themed = Map.copyOf(resolvedThemes);

        Map<ResourceLocation, String> dimMap = new LinkedHashMap<>();
        for (String entry : TouchConfig.DIMENSION_POOLS.get()) {
            int equals = entry.indexOf('=');
            // Entries with no '=' or a leading '=' are rejected, as is a dimension that doesn't
            // resolve.
            ResourceLocation dimension = equals > 0
                    ? ResourceLocation.m_135820_(entry.substring(0, equals).trim()) : null;
            String poolName = equals > 0 ? entry.substring(equals + 1).trim() : "";
            // Pool existence is checked at rebuild time, and poolFor checks it again on use.
            if (dimension == null || !PoolStore.exists(poolName)) {
                reportOnce("dimension pool '" + entry + "'");
                continue;
            }
            dimMap.put(dimension, poolName);
        }
        dimensionPools = Map.copyOf(dimMap);

        // The info line is only logged when the content changes; identical rebuilds log at debug.
        String summary = randomBlocks.size() + featuredBlocks.size() + " blocks, "
                + (mobs.size() + bosses.size()) + " mobs; " + themed.size() + " themed pools";
        // Repeated rebuilds with the same counts log at debug only, so the info log is not
        // flooded.
        if (summary.equals(loggedContent)) {
            PhilosophersTouch.LOGGER.debug("Philosopher's Touch pools rebuilt (active: {}): random = {}",
                    activePool(), summary);
        } else {
            loggedContent = summary;
            PhilosophersTouch.LOGGER.info("Philosopher's Touch pools ready (active: {}): random = {}",
                    activePool(), summary);
        }
    }

    /**
     * Called when the server is starting: forgets the logged summary and invalidates the pools.
     */
    public static void serverStarting() {
        // Forgetting the summary makes the first rebuild on a new server log at info again.
        loggedContent = null;
        markDirty();
    }

    /** Whether a block can be placed by a mutation: not air, and without a block entity. */
    public static boolean isPlaceable(Block block) {
        BlockState state = block.m_49966_();
        return !state.m_60795_() && !state.m_155947_();
    }

    private static boolean isVanilla(@Nullable ResourceLocation id) {
        return id != null && "minecraft".equals(id.m_135827_());
    }

    /** Categories that cover the water's inhabitants (with their underground kin). */
    private static boolean isWaterCategory(MobCategory category) {
        return category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS;
    }

    private static boolean isMob(EntityType<?> type, ServerLevel level) {
        try {
            Entity entity = type.m_20615_(level);
            return entity instanceof Mob;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Resolves config entries to registry values (weights accepted but unused here). */
    private static <T> Set<T> resolve(Registry<T> registry, List<? extends String> entries, String kind) {
        // Entries that fail to parse are reported and skipped. Weights are dropped, and the set
        // removes duplicates while keeping the first occurrence's order.
        List<PoolData.Entry> parsed = new ArrayList<>();
        for (String raw : entries) {
            try {
                parsed.add(PoolData.Entry.parse(raw));
            } catch (IllegalArgumentException e) {
                reportOnce(kind + " '" + raw + "'");
            }
        }
        Set<T> out = new LinkedHashSet<>();
        weighted(registry, parsed, kind, (value, weight) -> out.add(value));
        return out;
    }

    /** Passes each known entry and its weight to {@code sink}; unknown ids are reported. */
    private static <T> void weighted(Registry<T> registry,
            List<PoolData.Entry> entries, String kind,
            ObjIntConsumer<T> sink) {
        for (PoolData.Entry entry : entries) {
            // Unknown ids are reported and skipped. The sink only ever receives registered values.
            if (!registry.m_7804_(entry.id())) {
                reportOnce(kind + " '" + entry.id() + "'");
                continue;
            }
            sink.accept(registry.m_7745_(entry.id()), entry.weight());
        }
    }

    private static void reportOnce(String what) {
        // REPORTED is never cleared, so each bad entry warns once for the life of the process,
        // across rebuilds and server restarts.
        if (REPORTED.add(what)) {
            PhilosophersTouch.LOGGER.warn("Ignoring unknown {} in the Philosopher's Touch config or pools", what);
        }
    }

    /** Values with cumulative weights, drawn by a linear scan. */
    private static final class Weighted<T> {
        private final List<T> values = new ArrayList<>();
        private final List<Integer> cumulative = new ArrayList<>();
        private int total;

        /**
         * cumulative holds the running total. Weights 3, 1, 6 give 3, 4, 10.
         */
        void add(T value, int weight) {
            values.add(value);
            total += weight;
            cumulative.add(total);
        }

        boolean isEmpty() { return values.isEmpty(); }
        int size() { return values.size(); }
        boolean contains(T value) { return values.contains(value); }

        T pick(RandomSource random) {
            // With cumulative 3, 4, 10, rolls of 0 to 2 pick the first value, 3 picks the second,
            // and 4 to 9 pick the third. A zero-weight entry repeats the previous total and is
            // never picked.
            int roll = random.m_188503_(total);
            for (int i = 0; i < values.size(); i++) {
                if (roll < cumulative.get(i)) {
                    return values.get(i);
                }
            }
            // Reached only if the roll is not below any cumulative total.
            return values.get(values.size() - 1);
        }
    }
}
