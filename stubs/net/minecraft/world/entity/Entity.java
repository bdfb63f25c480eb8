// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): an entity with a type, a level, a position,
// a UUID and scoreboard tags. No physics, no AI.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /**
     * Living entities answer here too; the game's living entities also need health above zero.
     */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public boolean m_20310_(int permissionLevel) {
        return getPermissionLevel() >= permissionLevel;
    }

    /** Command feedback addressed to this entity (ignored, except by players). */
    public void sendSystemMessage(Component message) {
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), (ServerLevel) level, new Vec3(x, y, z), this, getPermissionLevel(),
                this::sendSystemMessage);
    }
}
