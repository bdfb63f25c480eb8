// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.village.poi): the POIs of a level, by chunk;
// the level keeps it current as POI blocks are set or replaced.
package net.minecraft.world.entity.ai.village.poi;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;

public class PoiManager {
    private final Long2ObjectMap<Map<Long, PoiRecord>> byChunk = new Long2ObjectOpenHashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) {
        byChunk.computeIfAbsent(chunk(pos), k -> new LinkedHashMap<>()).put(pos.m_121878_(), new PoiRecord(pos, type));
    }

    public void remove(BlockPos pos) {
        Map<Long, PoiRecord> records = byChunk.get(chunk(pos));
        if (records != null) {
            records.remove(pos.m_121878_());
        }
    }

    private static long chunk(BlockPos pos) {
        return ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public Stream<PoiRecord> m_27117_(Predicate<Holder<PoiType>> type, ChunkPos chunk, Occupancy occupancy) {
        Map<Long, PoiRecord> records = byChunk.get(chunk.toLong());
        return records == null ? Stream.empty()
                : records.values().stream().filter(r -> type.test(r.poiType())).toList().stream();
    }

    /**
     * Only ANY exists here, so occupancy never narrows a query; the game also has HAS_SPACE and
     * IS_OCCUPIED, which filter by free tickets.
     */
    public enum Occupancy {
        ANY
    }
}
