// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles): what a particle packet sends.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
