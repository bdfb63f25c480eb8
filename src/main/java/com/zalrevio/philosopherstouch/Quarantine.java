/*
 * Decides whether a position lies within a configured radius of any point of interest whose type
 * comes from a configured block. The POI type is resolved lazily from the block id and re-resolved
 * whenever that id changes, which clears the chunk cache. isProtected looks up POI positions chunk
 * by chunk in a per-dimension cache that is refreshed after 40 ticks and trimmed by prune. notice
 * limits action-bar messages per player by wall-clock time, and reset clears all of this state
 * except the set of ids already warned about.
 */
package com.zalrevio.philosopherstouch;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Keeps infections away from the area around a configured point-of-interest block.
 */
public final class Quarantine {

    /** The largest quarantine radius. */
    public static final int MAX_RADIUS = 64;
    /** How long a chunk's POIs are remembered before being searched again. */
    private static final long CACHE_TICKS = 40;
    /** Minimum delay between two notices for the same player. */
    private static final long NOTICE_INTERVAL_MS = 10_000L;

    /**
     * Game time of the search and the matching POI positions, packed as longs.
     */
    private record Cached(long gameTime, long[] positions) {}

    /**
     * Per dimension, keyed by packed chunk coordinates.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectMap<Cached>> CACHE = new HashMap<>();
    private static final Map<UUID, Long> LAST_NOTICE = new HashMap<>();
    /**
     * reset does not clear this set, so a bad id is warned about at most once while the class
     * stays loaded.
     */
    private static final Set<String> REPORTED = new HashSet<>();
    /** The configured block id that {@link #poiType} was resolved from. */
    @Nullable private static String resolvedId;
    @Nullable private static Holder<PoiType> poiType;

    private Quarantine() {}

    /**
     * Setting resolvedId to null forces the next type() call to resolve again.
     */
    public static void reset() {
        CACHE.clear();
        LAST_NOTICE.clear();
        resolvedId = null;
        poiType = null;
    }

    /** The configured block, as long as it is in the registry. */
    public static Optional<Block> block() {
        // A null id, or one missing from the registry, yields empty.
        ResourceLocation id = ResourceLocation.m_135820_(TouchConfig.QUARANTINE_BLOCK.get());
        return id != null && BuiltInRegistries.f_256975_.m_7804_(id)
                ? Optional.of(BuiltInRegistries.f_256975_.m_7745_(id)) : Optional.empty();
    }

    /** Whether the block's default state has a point-of-interest type. */
    public static boolean canBeQuarantineBlock(Block block) {
        return PoiTypes.m_218075_(block.m_49966_()).isPresent();
    }

    public static boolean isActive() {
        // Calling type() here can also trigger re-resolution and a cache clear.
        return TouchConfig.QUARANTINE_RADIUS.get() > 0 && type() != null;
    }

    /** Resolves the POI from the block, and voids every cache derived from the previous one. */
    @Nullable
    private static Holder<PoiType> type() {
        String id = TouchConfig.QUARANTINE_BLOCK.get();
        // Compares with the last resolved id, so resolution runs once per configured value.
        if (!id.equals(resolvedId)) {
            resolvedId = id;
            poiType = block().flatMap(b -> PoiTypes.m_218075_(b.m_49966_()))
                    .orElse(null);
            // The cached positions belonged to the previous type.
            CACHE.clear();
            if (poiType == null && REPORTED.add(id)) {
                PhilosophersTouch.LOGGER.warn(
                        "Quarantine block '{}' is not a vanilla point-of-interest block: quarantine is off",
                        id);
            }
        }
        return poiType;
    }

    /** Whether {@code pos} is close enough to a point of interest for the infection to stop. */
    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        int radius = TouchConfig.QUARANTINE_RADIUS.get();
        // A radius of zero or less disables the check without resolving the type.
        Holder<PoiType> type = radius > 0 ? type() : null;
        if (type == null) {
            return false;
        }
        // Squared in long so the sum of squares below stays exact; radius 16 gives 256.
        long radiusSqr = (long) radius * radius;
        long gameTime = level.m_46467_();
        Long2ObjectMap<Cached> chunks =
                CACHE.computeIfAbsent(level.m_46472_(), d -> new Long2ObjectOpenHashMap<>());
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // The shift is floor division by 16, so negative coordinates work. With x = -5 and radius
        // 16, cx runs from (-21)>>4 = -2 to 11>>4 = 0.
        for (int cx = (x - radius) >> 4; cx <= (x + radius) >> 4; cx++) {
            for (int cz = (z - radius) >> 4; cz <= (z + radius) >> 4; cz++) {
                long key = ChunkPos.m_45589_(cx, cz);
                Cached cached = chunks.get(key);
                // Refreshes an entry that is missing, more than 40 ticks old, or stamped later
                // than the current game time.
                if (cached == null || gameTime - cached.gameTime() > CACHE_TICKS
                        || gameTime < cached.gameTime()) {
                    // A chunk failing this level check is skipped without caching, so it is
                    // checked again on the next call.
                    if (!level.m_7232_(cx, cz)) {
                        continue;
                    }
                    // Collects every POI in the chunk whose type holder equals the configured one,
                    // of any occupancy.
                    long[] found = level.m_8904_()
                            .m_27117_(holder -> holder.equals(type), new ChunkPos(cx, cz),
                                    PoiManager.Occupancy.ANY)
                            .map(PoiRecord::m_27257_)
                            .mapToLong(BlockPos::m_121878_)
                            .toArray();
                    cached = new Cached(gameTime, found);
                    chunks.put(key, cached);
                }
                // The check is a sphere by squared distance. With radius 8, a POI offset by (5, 4,
                // 5) gives 25 + 16 + 25 = 66 > 64, so it does not protect.
                for (long packed : cached.positions()) {
                    long dx = BlockPos.m_121983_(packed) - x;
                    long dy = BlockPos.m_122008_(packed) - y;
                    long dz = BlockPos.m_122015_(packed) - z;
                    if (dx * dx + dy * dy + dz * dz <= radiusSqr) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Shows the quarantine notice in the action bar, at most once per interval for each player. */
    public static void notice(ServerPlayer player) {
        // Wall-clock time, so the interval does not depend on tick rate.
        long now = System.currentTimeMillis();
        Long last = LAST_NOTICE.get(player.m_20148_());
        if (last != null && now - last < NOTICE_INTERVAL_MS) {
            return;
        }
        LAST_NOTICE.put(player.m_20148_(), now);
        player.m_5661_(Lang.tr("philosopherstouch.quarantine.notice", blockName())
                .m_130940_(ChatFormatting.GREEN), true);
    }

    public static void prune(long gameTimeOverworld) {
        // Drops entries more than 400 ticks away from the given time; the per-dimension maps
        // themselves stay.
        CACHE.values().forEach(chunks -> chunks.values()
                .removeIf(cached -> Math.abs(gameTimeOverworld - cached.gameTime()) > CACHE_TICKS * 10));
    }

    public static MutableComponent blockName() {
        // Falls back to the raw configured id when the block is not registered.
        return block().map(b -> b.m_49954_().m_6881_())
                .orElseGet(() -> Component.m_237113_(TouchConfig.QUARANTINE_BLOCK.get()));
    }
}
