// Stand-in for Minecraft 1.20.1 (net.minecraft): a sound to be played, known by its sound id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
}
