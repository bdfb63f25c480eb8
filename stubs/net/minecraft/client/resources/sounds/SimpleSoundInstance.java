// Stand-in for Minecraft 1.20.1 (net.minecraft): a plain sound with pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    public final float pitch;
    public final float volume;

    private SimpleSoundInstance(ResourceLocation location, float pitch, float volume) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), pitch, volume);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
