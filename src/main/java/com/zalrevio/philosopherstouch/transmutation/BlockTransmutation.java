/*
 * Spreads one block state outward from an origin, converting a batch of blocks every stepInterval
 * ticks. It stops once maxBlocks are converted, the age limit passes, or the frontier runs dry.
 * The constructor marks the origin as visited and queues all 26 of its neighbours. Each step then
 * pops random positions, converts the ones canReplace accepts, and queues their neighbours. A
 * round that converted something may call mutate, which changes the placed state and therefore
 * what canReplace and isExposed treat as already converted. The shared cursor field carries the
 * last popped position from tick into mutate.
 */
package com.zalrevio.philosopherstouch.transmutation;

import com.zalrevio.philosopherstouch.Lang;
import com.zalrevio.philosopherstouch.Quarantine;
import com.zalrevio.philosopherstouch.TouchConfig;
import com.zalrevio.philosopherstouch.TransmutationPicker;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Converts the blocks around the origin into one block state, spreading outwards from a frontier
 *  that is popped at random, so the growth wanders instead of filling neat layers. */
public final class BlockTransmutation extends Transmutation {

    /** The 26 neighbours of a block, flattened as {@code dx, dy, dz}. */
    private static final int[] OFFSETS = buildOffsets();
    /**
     * Cached once because Direction.values() returns a new array on every call, and isExposed
     * loops over it for each candidate block.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    /** Mutation messages reach players within this distance (48 blocks), so they stay local. */
    private static final double ANNOUNCE_RANGE_SQR = 48.0 * 48.0;

    /** the pool mutations draw their next block from. */
    @Nullable
    private final String poolId;
    /**
     * Not final, because mutate replaces state and block. block is what canReplace and isExposed
     * treat as already part of the spread.
     */
    private BlockState state;
    private Block block;
    /**
     * A mutation into a fluid can lower this cap partway through the spread.
     */
    private int maxBlocks;
    /** chance per round to mutate, taken from the config. */
    private final float mutationChance;
    /**
     * Any mutation turns the boss bar purple and is counted in the log line.
     */
    private int mutations;

    /**
     * These settings are read once in the constructor, so config edits made during a spread do not
     * affect it.
     */
    private final int stepInterval;
    private final float spreadChance;
    private final boolean surfaceOnly;
    private final boolean replaceBlockEntities;
    private final Set<Block> immune;

    /** Frontier as packed block positions.  Popped at a random index, which is what makes growth wander. */
    private final LongArrayList frontier = new LongArrayList();
    /**
     * Holds every position ever queued, plus the origin, and never shrinks. A block rejected once
     * is therefore never tried again, even if it later becomes replaceable.
     */
    private final LongOpenHashSet visited = new LongOpenHashSet();

    /**
     * Reused for every pop to avoid allocation. After a round it still holds the last position
     * popped, which mutate uses for its particles, sound and range check.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos neighbour = new BlockPos.MutableBlockPos();

    private int converted;

    public BlockTransmutation(ServerLevel level, BlockPos origin, BlockState state, @Nullable String poolId) {
        super(level, origin);
        TransmutationPicker.ensureBuilt(level);
        this.poolId = poolId;
        this.state = state;
        this.block = state.m_60734_();
        boolean fluid = !state.m_60819_().m_76178_();
        // Math.round returns a long, so the value is capped while still long before the cast. For
        // example, 500 blocks times a difficulty of 1.5 gives 750.
        int size = (int) Math.min(100_000L,
                Math.round(TouchConfig.MAX_BLOCKS.get() * TransmutationPicker.difficulty(level.m_7654_())));
        // A fluid spread is held to the smaller of the scaled size and the fluid limit.
        this.maxBlocks = fluid ? Math.min(size, TouchConfig.FLUID_MAX_BLOCKS.get()) : size;
        this.mutationChance = TouchConfig.MUTATION_CHANCE.get().floatValue();
        this.stepInterval = TouchConfig.STEP_INTERVAL_TICKS.get();
        this.spreadChance = TouchConfig.SPREAD_CHANCE.get().floatValue();
        this.surfaceOnly = TouchConfig.SURFACE_ONLY.get();
        this.replaceBlockEntities = TouchConfig.REPLACE_BLOCK_ENTITIES.get();
        this.immune = TransmutationPicker.immuneBlocks();

        // The origin is marked visited so it is never queued, and this spread never converts it.
        visited.add(this.origin.m_121878_());
        // force=true queues all 26 neighbours whatever the spread chance, so the first step always
        // has candidates. Later enqueues roll the chance for each neighbour.
        enqueueNeighbours(this.origin, true);
    }

    @Override
    public void tick(ServerLevel level, int budget) {
        age++;
        // These checks run every tick, so the spread finishes promptly even between steps.
        if (converted >= maxBlocks || age > maxAgeTicks || frontier.isEmpty()) {
            finish();
            return;
        }
        // With an interval of 5, work happens only when age is 5, 10, 15 and so on.
        if (age % stepInterval != 0) {
            return;
        }

        // The per-tick budget is multiplied by the interval because one step covers that many
        // ticks. For example, a limit of 64, a budget of 4 and an interval of 5 gives min(64, 20)
        // = 20.
        int quota = Math.min(TouchConfig.BLOCKS_PER_STEP.get(), budget * stepInterval);
        int done = 0;
        int tries = 0;
        // This bounds the work when most pops are rejected. A quota of 20 allows at most 192 pops.
        int maxTries = quota * 8 + 32;
        while (done < quota && tries++ < maxTries && !frontier.isEmpty()) {
            cursor.m_122188_(popRandom());
            // A position that fails here is dropped for good, because it is already in visited.
            if (!level.m_46749_(cursor)) {
                continue;
            }
            BlockState current = level.m_8055_(cursor);
            if (!canReplace(level, cursor, current)) {
                continue;
            }
            level.m_7731_(cursor, state, 3);
            converted++;
            done++;
            // Particles appear on every sixth conversion only, which keeps large spreads from
            // flooding the client.
            if (converted % 6 == 0) {
                level.m_8767_(ParticleTypes.f_235898_,
                        cursor.m_123341_() + 0.5, cursor.m_123342_() + 1.1, cursor.m_123343_() + 0.5,
                        1, 0.25, 0.1, 0.25, 0.02);
            }
            // Breaking before the enqueue means the final block queues no neighbours.
            if (converted >= maxBlocks) {
                break;
            }
            // Neighbours are queued only from converted blocks, so the spread stays connected
            // through them, diagonals included.
            enqueueNeighbours(cursor, false);
        }
        // one mutation roll per round that converted anything
        if (done > 0 && mutationChance > 0 && random.m_188501_() < mutationChance) {
            mutate(level);
        }
    }

    /** Swaps the block the spread places for another one from the area's pool.  The spread keeps going
     *  from where it stood: the same growth, different material. */
    private void mutate(ServerLevel level) {
        BlockState next = TransmutationPicker.mutationBlock(level, poolId, block, random);
        // Getting nothing back, or the same block, leaves the spread untouched and does not count
        // as a mutation.
        if (next == null || next.m_60713_(block)) {
            return;
        }
        Component before = block.m_49954_();
        state = next;
        block = next.m_60734_();
        mutations++;
        // a fluid caps what is left of the spread at the fluid limit
        if (!next.m_60819_().m_76178_()) {
            // For example, with 300 converted and a fluid limit of 64, the cap drops to at most
            // 364.
            maxBlocks = Math.min(maxBlocks, converted + TouchConfig.FLUID_MAX_BLOCKS.get());
        }
        level.m_8767_(ParticleTypes.f_235898_,
                cursor.m_123341_() + 0.5, cursor.m_123342_() + 1.0, cursor.m_123343_() + 0.5,
                16, 0.8, 0.4, 0.8, 0.03);
        if (TouchConfig.ANNOUNCE.get()) {
            level.m_5594_(null, cursor, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.2F, 0.8F);
            Component message = Lang.tr("philosopherstouch.announce.mutation",
                    before.m_6881_().m_130940_(ChatFormatting.GOLD), block.m_49954_().m_130940_(ChatFormatting.GOLD))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE);
            for (ServerPlayer player : level.m_6907_()) {
                // The squared distance is compared against the squared range, so no square root is
                // needed.
                if (player.m_20183_().m_123331_(cursor) <= ANNOUNCE_RANGE_SQR) {
                    player.m_5661_(message, true);
                }
            }
        }
    }

    /** A block joins the transmutation when it isn't air, isn't already part of it, and passes the protection checks. */
    private boolean canReplace(ServerLevel level, BlockPos pos, BlockState current) {
        // A block that is already the spreading block is skipped, so converted blocks are never
        // set a second time.
        if (current.m_60795_() || current.m_60713_(block) || current.m_247087_()) {
            return false;
        }
        if (immune.contains(current.m_60734_())) {
            return false;
        }
        if (!replaceBlockEntities && current.m_155947_()) {
            return false;
        }
        if (current.m_60800_(level, pos) < 0) {
            return false;
        }
        if (current.m_60812_(level, pos).m_83281_()) {
            return false;
        }
        // Placed after the cheaper single-block checks, since isExposed reads up to six
        // neighbours.
        if (surfaceOnly && !isExposed(level, pos)) {
            return false;
        }
        return !Quarantine.isProtected(level, pos);
    }

    /** only blocks next to air or a non-solid neighbour accept: the change eats from the outside in. */
    private boolean isExposed(ServerLevel level, BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            neighbour.m_122159_(pos, direction);
            if (level.m_46749_(neighbour)) {
                BlockState other = level.m_8055_(neighbour);
                // Converted neighbours do not count as openings, so a block whose only open sides
                // face the spread is left alone.
                if (other.m_60713_(block)) {
                    continue;
                }
                if (other.m_60795_() || other.m_247087_() || !other.m_60838_(level, neighbour)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unless force is set, each of the 26 offsets rolls against spreadChance on its own. A chance
     * of 0.5 queues about 13 on average. visited.add returns false for positions already seen,
     * which filters out duplicates.
     */
    private void enqueueNeighbours(BlockPos center, boolean force) {
        int x = center.m_123341_();
        int y = center.m_123342_();
        int z = center.m_123343_();
        for (int i = 0; i < OFFSETS.length; i += 3) {
            if (!force && random.m_188501_() > spreadChance) {
                continue;
            }
            long key = BlockPos.m_121882_(x + OFFSETS[i], y + OFFSETS[i + 1], z + OFFSETS[i + 2]);
            if (visited.add(key)) {
                frontier.add(key);
            }
        }
    }

    /**
     * Swap-remove: the chosen slot takes the last element and the tail is dropped, so each pop is
     * constant time. Order does not matter because picks are random. Callers must make sure the
     * frontier is not empty.
     */
    private long popRandom() {
        int last = frontier.size() - 1;
        int index = last == 0 ? 0 : random.m_188503_(last + 1);
        long value = frontier.getLong(index);
        frontier.set(index, frontier.getLong(last));
        frontier.removeLong(last);
        return value;
    }

    /**
     * Walks all 27 offsets in the 3x3x3 cube and skips the centre, which fills exactly 26 triples.
     */
    private static int[] buildOffsets() {
        int[] offsets = new int[26 * 3];
        int i = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    offsets[i++] = dx;
                    offsets[i++] = dy;
                    offsets[i++] = dz;
                }
            }
        }
        return offsets;
    }

    @Override
    public Component announcement() {
        return Lang.tr("philosopherstouch.announce.block", block.m_49954_().m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.AQUA);
    }

    @Override
    public SoundEvent startSound() {
        return SoundEvents.f_215740_;
    }

    @Override
    public Component describe() {
        return Lang.tr("philosopherstouch.describe.block", block.m_49954_(), converted, maxBlocks);
    }

    @Override
    public String logDescription() {
        return "block " + BuiltInRegistries.f_256975_.m_7981_(block) + " (" + converted + "/" + maxBlocks
                + " blocks, " + mutations + " mutations)";
    }

    @Override
    public int progress() {
        // Progress and target report converted against the current cap, which a fluid mutation can
        // lower.
        return converted;
    }

    @Override
    public int target() {
        return maxBlocks;
    }

    @Override
    public Component bossBarTitle() {
        return Lang.tr("philosopherstouch.bossbar.block", block.m_49954_());
    }

    @Override
    public BossEvent.BossBarColor bossBarColor() {
        // Any mutation turns the bar purple for the rest of the spread.
        return mutations > 0 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.BLUE;
    }
}
