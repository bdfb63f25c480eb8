// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material): a fluid (empty, water, lava) and its bucket.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * No flowing variants, and each fluid has one state, unlike Minecraft.
 */
public class Fluid {
    public static final Fluid EMPTY = new Fluid("air");
    public static final Fluid WATER = new Fluid("water_bucket");
    public static final Fluid LAVA = new Fluid("lava_bucket");
    private final ResourceLocation bucket;
    private final FluidState state = new FluidState(this);

    private Fluid(String bucket) {
        this.bucket = new ResourceLocation(bucket);
    }

    public Item m_6859_() {
        return BuiltInRegistries.ITEM.m_7745_(bucket);
    }

    public FluidState defaultFluidState() {
        return state;
    }
}
