// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level): a dimension: time, random, entities, build height
// -64..319 and block collision checks; blocks are kept by ServerLevel.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        // Seeded from the dimension id, so each run gives the same numbers; Minecraft's Level
        // creates its random without a fixed seed.
        this.random = RandomSource.m_216335_(dimension.m_135782_().toString().hashCode());
    }

    private static ResourceKey<Level> key(String id) {
        return ResourceKey.create(Registries.DIMENSION, new ResourceLocation(id));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RandomSource m_213780_() {
        return random;
    }

    @Nullable
    public abstract MinecraftServer m_7654_();

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick of game time and day time. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /**
     * Checks only the height range; Minecraft also rejects x or z beyond the world's horizontal
     * limit.
     */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    /**
     * Every chunk counts as loaded here, unlike Minecraft, where this depends on the chunks
     * actually loaded.
     */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    /**
     * Plays nothing in this stub.
     */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** True when no block collision shape meets the box. */
    public boolean m_45772_(AABB box) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    pos.m_122178_(x, y, z);
                    // Any non-empty shape counts as a full cube, and entities and the world border
                    // are ignored, unlike Minecraft's check.
                    if (!m_8055_(pos).m_60812_(this, pos).m_83281_() && box.intersects(x, y, z, x + 1, y + 1, z + 1)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
