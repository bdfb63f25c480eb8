// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): a mob (no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
