// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material): the fluid in a block.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluid.EMPTY;
    }
}
