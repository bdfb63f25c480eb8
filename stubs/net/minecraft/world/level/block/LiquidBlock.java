// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block): a fluid source block (water, lava).
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, float destroySpeed, String flags) {
        super(destroySpeed, flags);
        this.fluid = fluid;
    }

    /** Forge's accessor for the block's fluid. */
    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public FluidState fluidState() {
        return fluid.defaultFluidState();
    }
}
