// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.village.poi): a POI at a position.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public record PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
    public BlockPos m_27257_() {
        return pos;
    }
}
