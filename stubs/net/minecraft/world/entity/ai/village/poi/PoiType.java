// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.village.poi): a point-of-interest type.
package net.minecraft.world.entity.ai.village.poi;

public record PoiType() {
}
