/*
 * Runs one mob-spawning phenomenon around the origin. Each tick advances the age and ends the
 * swarm once every mob is out, the lifetime has passed or failures exceed the limit. Otherwise it
 * spawns a wave only on ticks divisible by the configured interval. Each wave gets its spots from
 * findSpawnSpot, whose search radius widens as the spawned count grows, then tags each new mob and
 * registers it with TransmutationManager. The remaining overrides turn type, total, spawned and
 * the boss flag into announcement, sound, boss-bar and log text.
 */
package com.zalrevio.philosopherstouch.transmutation;

import com.zalrevio.philosopherstouch.Lang;
import com.zalrevio.philosopherstouch.Quarantine;
import com.zalrevio.philosopherstouch.TouchConfig;
import com.zalrevio.philosopherstouch.TransmutationManager;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;

/**
 * Pours mobs around the core in scheduled waves, never every tick, so the spawn rate stays
 * bounded regardless of budget. Spawn spots are searched near the core and checked (quarantine
 * included) before the entity is even created.
 */
public final class SwarmTransmutation extends Transmutation {

    /** Spawn-spot search stays inside this horizontal radius of the origin. */
    private static final int MAX_RADIUS = 24;
    /** Give up after this many failed spawn attempts in total. */
    private static final int MAX_FAILURES = 400;

    private final EntityType<?> type;
    private final int total;
    private final boolean boss;
    private final int interval;
    /**
     * Shared by every probe in findSpawnSpot, so it must not be handed out as the result itself.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /**
     * Counts only mobs that were actually created; it drives the radius growth, the progress value
     * and the finish check.
     */
    private int spawned;
    private int failures;

    public SwarmTransmutation(ServerLevel level, BlockPos origin, EntityType<?> type, int total, boolean boss) {
        super(level, origin);
        this.type = type;
        // A zero or negative request is clamped to one mob, so the wave size below is never zero.
        this.total = Math.max(1, total);
        this.boss = boss;
        this.interval = TouchConfig.SPAWN_INTERVAL_TICKS.get();
    }

    @Override
    public void tick(ServerLevel level, int budget) {
        age++;
        // This end check runs before the interval check, so a swarm can finish on any tick, not
        // only on wave ticks; the failure limit trips at 401 failures.
        if (spawned >= total || age > maxAgeTicks || failures > MAX_FAILURES) {
            finish();
            return;
        }
        if (age % interval != 0) {
            return;
        }
        // Waves hold about a twelfth of the total, between 1 and 8 mobs, trimmed to what is left:
        // total 100 gives 8 per wave and a last wave of 4 after 96; total 30 gives 2; total 5
        // gives 1.
        int wave = Math.min(total - spawned, Math.max(1, Math.min(8, total / 12)));
        for (int i = 0; i < wave; i++) {
            // Each wave stopped by the cap adds only one failure, so a cap that lasts long enough
            // ends the swarm through the failure limit.
            if (TransmutationManager.trackedMobCount() >= TouchConfig.GLOBAL_MOB_CAP.get()) {
                failures++;
                return; // global cap reached; the rest of this wave is dropped
            }
            BlockPos spot = findSpawnSpot(level);
            if (spot == null) {
                failures++;
                continue;
            }
            // A null result costs a failure but leaves spawned unchanged, so that mob is tried
            // again in a later wave.
            Entity entity = type.m_262496_(level, spot, MobSpawnType.EVENT);
            if (entity == null) {
                failures++;
                continue;
            }
            entity.m_20049_(TransmutationManager.MOB_TAG);
            TransmutationManager.track(entity);
            spawned++;
            level.m_8767_(ParticleTypes.f_235898_, entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(),
                    8, 0.4, 0.5, 0.4, 0.02);
        }
    }

    @Nullable
    private BlockPos findSpawnSpot(ServerLevel level) {
        // The square root is truncated before doubling: spawned 0 gives radius 2, 25 gives 12, and
        // 121 or more reaches the cap of 24.
        int radius = Math.min(MAX_RADIUS, 2 + (int) Math.sqrt(spawned) * 2);
        for (int attempt = 0; attempt < 10; attempt++) {
            // The draw is bounded by radius*2+1 and shifted by -radius, which centres the column
            // on the origin's x (and, below, z).
            int x = origin.m_123341_() + random.m_188503_(radius * 2 + 1) - radius;
            int z = origin.m_123343_() + random.m_188503_(radius * 2 + 1) - radius;
            // Scan a short column downward from above the core for open, supported air.
            for (int y = origin.m_123342_() + 6; y >= origin.m_123342_() - 10; y--) {
                // Each step probes the block under y for support before it examines y itself.
                cursor.m_122178_(x, y - 1, z);
                if (!level.m_46749_(cursor)) {
                    break;
                }
                if (level.m_8055_(cursor).m_60812_(level, cursor).m_83281_()) {
                    continue; // nothing to stand on
                }
                cursor.m_122178_(x, y, z);
                if (!level.m_6425_(cursor).m_76178_()) {
                    continue; // skip spots inside fluids
                }
                // The entity's box is centred on the block, so the open-space check matches where
                // the mob will stand.
                AABB box = type.m_20585_(x + 0.5, y, z + 0.5);
                if (!level.m_45772_(box)) {
                    continue;
                }
                if (Quarantine.isProtected(level, cursor)) {
                    break; // give up on this column
                }
                return cursor.m_7949_();
            }
        }
        return null;
    }

    @Override
    public Component announcement() {
        Component name = type.m_20676_().m_6881_().m_130940_(ChatFormatting.GOLD);
        if (boss) {
            return Lang.tr("philosopherstouch.announce.boss", total, name)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        }
        return Lang.tr("philosopherstouch.announce.mobs", total, name).m_130940_(ChatFormatting.AQUA);
    }

    @Override
    public SoundEvent startSound() {
        return boss ? SoundEvents.f_12563_ : SoundEvents.f_11868_;
    }

    @Override
    public Component describe() {
        return Lang.tr(boss ? "philosopherstouch.describe.boss" : "philosopherstouch.describe.mobs",
                type.m_20676_(), spawned, total);
    }

    @Override
    public int progress() {
        return spawned;
    }

    @Override
    public int target() {
        return total;
    }

    @Override
    public Component bossBarTitle() {
        return Lang.tr(boss ? "philosopherstouch.bossbar.boss" : "philosopherstouch.bossbar.mobs",
                type.m_20676_());
    }

    @Override
    public BossEvent.BossBarColor bossBarColor() {
        return boss ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.YELLOW;
    }

    @Override
    public String logDescription() {
        // The registry key names the entity type here, so log lines stay free of translated text.
        return (boss ? "boss swarm " : "mob swarm ")
                + BuiltInRegistries.f_256780_.m_7981_(type) + " (" + spawned + "/" + total + " spawned)";
    }
}
