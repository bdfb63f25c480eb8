package com.zalrevio.philosopherstouch.transmutation;

import com.zalrevio.philosopherstouch.TouchConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;

/**
 * A single special reaction anchored to an origin core.
 *
 * Subclasses implement one persistent phenomenon around the origin, advanced a few
 * operations per tick. The base class owns the shared bookkeeping: the dimension/position
 * it is anchored to, its age and lifetime, and whether it has finished.
 */
public abstract class Transmutation {
    protected final ResourceKey<Level> dimension;
    protected final BlockPos origin;
    protected final RandomSource random;
    /** Hard lifetime ceiling; {@link #tick} implementations must call {@link #finish()} by then. */
    protected final int maxAgeTicks;
    /**
     * Subclasses advance this themselves inside tick.
     */
    protected int age;
    /**
     * Only finish() writes this, so once it is true it stays true.
     */
    private boolean finished;

    protected Transmutation(ServerLevel level, BlockPos origin) {
        this.dimension = level.m_46472_();
        this.origin = origin.m_7949_();
        // Seeded from one draw of the level's random, so each transmutation has its own sequence.
        this.random = RandomSource.m_216335_(level.m_213780_().m_188505_());
        // The lifetime is configured in seconds and stored in ticks at 20 per second, so 300 s
        // becomes 6000 ticks.
        this.maxAgeTicks = TouchConfig.MAX_LIFETIME_SECONDS.get() * 20;
    }

    public final ResourceKey<Level> dimension() { return dimension; }
    public final BlockPos origin() { return origin; }
    public final int age() { return age; }
    public final boolean isFinished() { return finished; }
    /**
     * Calling this again has no further effect, and nothing clears the flag.
     */
    public final void finish() { this.finished = true; }

    /**
     * Advance the phenomenon by one tick.
     *
     * @param budget block/entity operations this call may spend
     */
    public abstract void tick(ServerLevel level, int budget);

    /** Dramatic one-line announcement broadcast on ignition. */
    public abstract Component announcement();

    /** Sound broadcast on ignition. */
    public abstract SoundEvent startSound();

    /** One-line description of the current state. */
    public abstract Component describe();

    /** Plain-text line for logging. */
    public abstract String logDescription();

    /** Completed units. */
    public abstract int progress();

    /** Planned units, for progress displays. */
    public abstract int target();

    /** Title shown on the boss bar while running. */
    public abstract Component bossBarTitle();

    public abstract BossEvent.BossBarColor bossBarColor();
}
