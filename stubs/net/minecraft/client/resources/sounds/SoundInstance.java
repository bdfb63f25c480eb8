// Stand-in for Minecraft 1.20.1 (net.minecraft): a sound to be played.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
