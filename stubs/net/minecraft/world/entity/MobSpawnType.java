// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): why a mob spawns.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
