// Stand-in for Minecraft 1.20.1 (net.minecraft.util): math helpers.
package net.minecraft.util;

public final class Mth {
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double m_144952_(double value) {
        return value * value;
    }

    /**
     * min > max gives min here; the game throws.
     */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }
}
