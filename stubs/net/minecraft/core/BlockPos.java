// Stand-in for Minecraft 1.20.1 (net.minecraft.core): a block position, packable into a long.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final long MASK_XZ = (1L << 26) - 1;
    private static final long MASK_Y = (1L << 12) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    public static long m_121882_(int x, int y, int z) {
        return ((long) x & MASK_XZ) << 38 | ((long) y & MASK_Y) | ((long) z & MASK_XZ) << 12;
    }

    public static int m_121983_(long packed) {
        return (int) (packed >> 38);
    }

    public static int m_122008_(long packed) {
        return (int) (packed << 52 >> 52);
    }

    public static int m_122015_(long packed) {
        return (int) (packed << 26 >> 38);
    }

    public static BlockPos m_274446_(Vec3 pos) {
        return new BlockPos((int) Math.floor(pos.x), (int) Math.floor(pos.y), (int) Math.floor(pos.z));
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        public MutableBlockPos m_122188_(long packed) {
            return m_122178_(m_121983_(packed), m_122008_(packed), m_122015_(packed));
        }

        public MutableBlockPos m_122159_(Vec3i pos, Direction direction) {
            return m_122178_(pos.m_123341_() + direction.getStepX(), pos.m_123342_() + direction.getStepY(),
                    pos.m_123343_() + direction.getStepZ());
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
