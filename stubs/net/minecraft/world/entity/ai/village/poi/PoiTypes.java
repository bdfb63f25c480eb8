// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.village.poi): one POI type per POI block of the table
// (brewing_stand, lodestone, lightning_rod), named after the block.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private static final Map<Block, Holder<PoiType>> BY_BLOCK = new HashMap<>();

    /**
     * Any state of a POI block matches; the game maps chosen block states only.
     */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) {
        Block block = state.m_60734_();
        if (!block.poi) {
            return Optional.empty();
        }
        return Optional.of(BY_BLOCK.computeIfAbsent(block, b -> new Holder.Reference<>(
                ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, BuiltInRegistries.f_256975_.m_7981_(b)),
                new PoiType())));
    }
}
