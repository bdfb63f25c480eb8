// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles): the particle types the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_235898_ = new SimpleParticleType();
    public static final SimpleParticleType f_235900_ = new SimpleParticleType();
}
