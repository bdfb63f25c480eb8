// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state): the (single) state of a block;
// answers from the block's table properties, whatever the position.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block.air;
    }

    public boolean m_155947_() {
        return block.blockEntity;
    }

    public boolean m_247087_() {
        return block.replaceable;
    }

    public FluidState m_60819_() {
        return block.fluidState();
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.destroySpeed;
    }

    /**
     * Only a full cube or nothing, whatever the position; Minecraft gives each block its own
     * shape.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return block.solidRender;
    }
}
