/*
 * Keeps a static registry of running transmutations and advances them once per server tick,
 * splitting one configurable block budget evenly among them. begin adds a transmutation, finishing
 * the oldest ones while the cap is reached, and plays the start effects. tick steps each
 * transmutation in its own dimension, stops any that throw or whose level cannot be found, and
 * removes finished ones in the same pass. Every 10 ticks the per-player boss bars are rebuilt to
 * follow the nearest transmutation in range, and every 20 ticks departed entities are pruned from
 * the spawned list. All state is held in static fields, and reset returns it to empty.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.transmutation.SwarmTransmutation;
import com.zalrevio.philosopherstouch.transmutation.Transmutation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;

/**
 * Owns every active transmutation and funnels them through one global per-tick block
 * budget. Also tracks the entities spawned by transmutations for the entity cap and
 * owns the world announcement and boss-bar rendering.
 */
public final class TransmutationManager {
    /** Tag identifying mobs spawned by this mod. */
    public static final String MOB_TAG = "philosopherstouch";
    /** Tags whose carriers are removed by the mob purge. */
    private static final Set<String> PURGED_TAGS = Set.of(MOB_TAG, "blockinfection");

    /** Squared radius (48 blocks) for world announcements. */
    private static final double ANNOUNCE_RANGE_SQR = 48.0 * 48.0;

    /**
     * Tick-time threshold in milliseconds; above it, the adaptive throttle cuts the budget in
     * tick.
     */
    private static final float LAG_THRESHOLD_MS = 45.0f;

    /**
     * Kept in insertion order, so index 0 is always the oldest and is the first evicted by begin.
     */
    private static final List<Transmutation> ACTIVE = new ArrayList<>();
    /**
     * Only its size is read, as the count for the entity cap; it is pruned every 20 ticks and
     * emptied by purgeMobs and reset.
     */
    private static final List<Entity> SPAWNED = new ArrayList<>();

    /**
     * At most one bar per player UUID, and each bar shows only that player's nearest
     * transmutation.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    /**
     * Drives the 20-tick prune and the 10-tick boss-bar cadence.
     */
    private static long ticks;
    /**
     * Counts every begin call since the last reset, including transmutations that were later
     * evicted or stopped.
     */
    private static int startedSinceBoot;

    private TransmutationManager() {
    }

    /**
     * Bars go through clearBossBars first so each one gets its removal call before the map is
     * emptied.
     */
    public static void reset() {
        clearBossBars();
        ACTIVE.clear();
        SPAWNED.clear();
        ticks = 0L;
        startedSinceBoot = 0;
    }

    public static void begin(ServerLevel level, Transmutation transmutation) {
        // Cap on concurrent patterns: evict the oldest rather than rejecting the newest.
        int cap = TouchConfig.MAX_ACTIVE_TRANSMUTATIONS.get();
        // With a cap of 3 and three active, the entry at index 0 is finished and removed, so the
        // new transmutation becomes the third.
        while (ACTIVE.size() >= cap) {
            ACTIVE.remove(0).finish();
        }

        ACTIVE.add(transmutation);
        startedSinceBoot++;

        BlockPos origin = transmutation.origin();

        // Particle burst and ring, shown regardless of the announcement setting.
        level.m_8767_(ParticleTypes.f_235898_, origin.m_123341_() + 0.5, origin.m_123342_() + 0.5,
                origin.m_123343_() + 0.5, 24, 0.6, 0.6, 0.6, 0.04);
        // 24 points spaced 2π/24 apart (15 degrees), on a ring of radius 2.5 blocks around the
        // block centre.
        for (int i = 0; i < 24; i++) {
            double angle = i * Math.PI * 2.0 / 24;
            level.m_8767_(ParticleTypes.f_235900_,
                    origin.m_123341_() + 0.5 + Math.cos(angle) * 2.5, origin.m_123342_() + 0.6,
                    origin.m_123343_() + 0.5 + Math.sin(angle) * 2.5, 1, 0.0, 0.05, 0.0, 0.0);
        }

        if (TouchConfig.ANNOUNCE.get()) {
            level.m_5594_(null, origin, transmutation.startSound(), SoundSource.HOSTILE, 1.4f,
                    0.9f + level.m_213780_().m_188501_() * 0.2f);
            Component message = transmutation.announcement();
            for (ServerPlayer player : level.m_6907_()) {
                // Squared distances avoid a square root: a player 30 blocks away gives 900, which
                // is within 2304 (48 squared).
                if (player.m_20183_().m_123331_(origin) <= ANNOUNCE_RANGE_SQR) {
                    player.m_5661_(message, true);
                }
            }
        }

        PhilosophersTouch.LOGGER.debug("Transmutation started at {} in {}: {}", origin.m_123344_(),
                level.m_46472_().m_135782_(), transmutation.logDescription());
    }

    /** Advances all active transmutations, sharing one block budget between them. */
    public static void tick(MinecraftServer server) {
        ticks++;

        // Skipped while the list is empty; otherwise drops entries that fail either entity check.
        if (ticks % 20L == 0L && !SPAWNED.isEmpty()) {
            SPAWNED.removeIf(entity -> entity.m_213877_() || !entity.m_6084_());
        }

        // Also runs when bars exist but nothing is active, so leftover bars are removed after the
        // last transmutation ends.
        if (ticks % 10L == 0L && (!BARS.isEmpty() || !ACTIVE.isEmpty())) {
            updateBossBars(server);
        }

        if (ACTIVE.isEmpty()) {
            return;
        }

        int budget = TouchConfig.GLOBAL_BLOCKS_PER_TICK.get();
        if (TouchConfig.ADAPTIVE_THROTTLE.get() && server.m_129903_() > LAG_THRESHOLD_MS) {
            // Budget 200 under lag becomes max(4, 50) = 50; a budget of 8 becomes max(4, 2) = 4.
            budget = Math.max(4, budget / 4);
        }
        // Integer division: 50 shared by 3 gives 16 each and leaves 2 unused. With more
        // transmutations than budget, each still gets 1, so the total can exceed the budget.
        int perTransmutation = Math.max(1, budget / ACTIVE.size());

        Iterator<Transmutation> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Transmutation transmutation = iterator.next();
            ServerLevel level = server.m_129880_(transmutation.dimension());
            if (level == null) {
                // It is not ticked; the isFinished check below then removes it in this same pass.
                transmutation.finish(); // dimension not available
            } else if (!transmutation.isFinished()) {
                try {
                    transmutation.tick(level, perTransmutation);
                } catch (RuntimeException exception) {
                    // A failing transmutation is stopped instead of propagating the error.
                    PhilosophersTouch.LOGGER.error("Transmutation {} failed and was stopped",
                            transmutation.logDescription(), exception);
                    transmutation.finish();
                }
            }
            // Checked after ticking, so a transmutation that completes during its own tick is
            // removed immediately.
            if (transmutation.isFinished()) {
                iterator.remove();
                PhilosophersTouch.LOGGER.debug("Transmutation ended at {}: {}",
                        transmutation.origin().m_123344_(), transmutation.logDescription());
            }
        }
    }

    private static void updateBossBars(MinecraftServer server) {
        if (!TouchConfig.BOSS_BAR.get()) {
            clearBossBars();
            return;
        }

        int range = TouchConfig.BOSS_BAR_RANGE.get();
        // Squared so it can be compared directly with the squared distances used in nearest.
        double rangeSqr = Mth.m_144952_(range);

        // Collects every UUID on the player list so the final pass can drop bars of players who
        // have left.
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            online.add(player.m_20148_());
            Transmutation nearest = nearest(player, rangeSqr);

            ServerBossEvent bar = BARS.get(player.m_20148_());
            if (nearest == null) {
                if (bar != null) {
                    bar.m_7706_();
                    BARS.remove(player.m_20148_());
                }
                continue;
            }

            Component title = nearest.bossBarTitle();
            if (bar == null) {
                bar = new ServerBossEvent(title, nearest.bossBarColor(), BossEvent.BossBarOverlay.NOTCHED_10);
                BARS.put(player.m_20148_(), bar);
            } else if (!bar.m_18861_().equals(title)) {
                bar.m_6456_(title);
            }
            bar.m_6451_(nearest.bossBarColor());
            // Progress 45 of target 90 gives 0.5. A target of 0 divides by 1 instead, and the
            // result is clamped to 0–1.
            bar.m_142711_(Mth.m_14036_((float) nearest.progress() / Math.max(1, nearest.target()), 0.0f, 1.0f));

            // When the player is missing from the bar, the bar is emptied and this player added,
            // so each bar holds only its owner.
            if (!bar.m_8324_().contains(player)) {
                bar.m_7706_();
                bar.m_6543_(player);
            }
        }

        // Bars whose player is no longer online get their removal call and are dropped from the
        // map.
        BARS.entrySet().removeIf(entry -> {
            if (online.contains(entry.getKey())) {
                return false;
            }
            entry.getValue().m_7706_();
            return true;
        });
    }

    /** Returns the active transmutation closest to the player within range, if any. */
    @Nullable
    private static Transmutation nearest(ServerPlayer player, double rangeSqr) {
        Transmutation best = null;
        // Starting at the squared range limits results to transmutations within range. The <= test
        // includes one exactly on the boundary, and on ties the later entry in ACTIVE wins.
        double bestScore = rangeSqr;
        for (Transmutation transmutation : ACTIVE) {
            if (transmutation.isFinished() || transmutation.dimension() != player.m_9236_().m_46472_()) {
                continue;
            }
            double score = player.m_20183_().m_123331_(transmutation.origin());
            if (score <= bestScore) {
                best = transmutation;
                bestScore = score;
            }
        }
        return best;
    }

    private static void clearBossBars() {
        BARS.values().forEach(ServerBossEvent::m_7706_);
        BARS.clear();
    }

    /** Registers a mob spawned by a transmutation for the entity cap bookkeeping. */
    public static void track(Entity entity) {
        SPAWNED.add(entity);
    }

    public static int trackedMobCount() {
        return SPAWNED.size();
    }

    public static List<Transmutation> active() {
        // A read-only view backed by ACTIVE, so it reflects later additions and removals.
        return Collections.unmodifiableList(ACTIVE);
    }

    public static int startedSinceBoot() {
        return startedSinceBoot;
    }

    /** Ends every active transmutation. Returns how many were stopped. */
    public static int clear() {
        int count = ACTIVE.size();
        ACTIVE.forEach(Transmutation::finish);
        ACTIVE.clear();
        return count;
    }

    /** Ends only swarm transmutations. Returns how many were stopped. */
    public static int stopSwarms() {
        int stopped = 0;
        // Uses the iterator's remove so entries can be dropped mid-iteration without a
        // ConcurrentModificationException.
        Iterator<Transmutation> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Transmutation transmutation = iterator.next();
            if (transmutation instanceof SwarmTransmutation) {
                transmutation.finish();
                iterator.remove();
                stopped++;
            }
        }
        return stopped;
    }

    /**
     * Removes every entity carrying a purged tag from all levels.
     * Returns how many were removed.
     */
    public static int purgeMobs(MinecraftServer server) {
        int removed = 0;
        for (ServerLevel level : server.m_129785_()) {
            // Collect first, then discard outside the entity iteration.
            List<Entity> tagged = new ArrayList<>();
            for (Entity entity : level.m_8583_()) {
                // The sets are not disjoint when the entity carries at least one purged tag.
                if (!Collections.disjoint(entity.m_19880_(), PURGED_TAGS)) {
                    tagged.add(entity);
                }
            }
            for (Entity entity : tagged) {
                entity.m_146870_();
                removed++;
            }
        }
        // The tracked list is emptied outright, so the entity-cap count starts again at zero.
        SPAWNED.clear();
        return removed;
    }
}
