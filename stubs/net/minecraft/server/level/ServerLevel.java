// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level): a server dimension over a flat column of terrain,
// with changed blocks in a map, entities and players in lists, and POIs tracked as blocks are set.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private static final BlockState AIR = Blocks.AIR.m_49966_();
    private final MinecraftServer server;
    /** Terrain by y - MIN_Y: bottom at -64, fill to 59, under to 62, top at 63; air above. */
    private final BlockState[] column = new BlockState[64 - MIN_Y];
    private final Long2ObjectOpenHashMap<BlockState> changed = new Long2ObjectOpenHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final PoiManager poiManager = new PoiManager();
    private final Map<Block, Integer> setCounts = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Block bottom, Block fill, Block under,
            Block top) {
        super(dimension);
        this.server = server;
        for (int y = MIN_Y; y < 64; y++) {
            Block block = y == MIN_Y ? bottom : y <= 59 ? fill : y <= 62 ? under : top;
            column[y - MIN_Y] = block.m_49966_();
        }
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (!m_46749_(pos)) {
            return AIR;
        }
        BlockState state = changed.get(pos.m_121878_());
        if (state != null) {
            return state;
        }
        int i = pos.m_123342_() - MIN_Y;
        return i >= 0 && i < column.length ? column[i] : AIR;
    }

    /**
     * The flags are ignored here, so no neighbor updates or client sync happen, unlike the game,
     * which acts on them.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        changed.put(pos.m_121878_(), state);
        setCounts.merge(state.m_60734_(), 1, Integer::sum);
        if (old.m_60734_().poi) {
            poiManager.remove(pos);
        }
        PoiTypes.m_218075_(state).ifPresent(type -> poiManager.add(pos.m_7949_(), type));
        // Returns true even when the new state equals the old one, while the game returns false
        // for an unchanged block.
        return true;
    }

    /** How many m_7731_ calls set this block. */
    public int countSetTo(Block block) {
        return setCounts.getOrDefault(block, 0);
    }

    /** The player breaks the block: BreakEvent first; unless canceled the block becomes air. */
    public boolean destroyBlockBy(ServerPlayer player, BlockPos pos) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_() || !state.m_60819_().m_76178_() || !player.m_7500_() && state.m_60800_(this, pos) < 0) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, state, player))) {
            return false;
        }
        return m_7731_(pos, AIR, 3);
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public Iterable<Entity> m_8583_() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    /** No particles here; returns how many players the packet would reach. */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist,
            double zDist, double speed) {
        // Counts every player in the level regardless of distance, whereas the game counts only
        // players close enough to receive the particles.
        return players.size();
    }

    public PoiManager m_8904_() {
        return poiManager;
    }
}
