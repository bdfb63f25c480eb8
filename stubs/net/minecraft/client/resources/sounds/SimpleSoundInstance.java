// Stand-in for Minecraft 1.20.1 (net.minecraft): a UI sound, kept as its sound id (pitch and volume play no part here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    private SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_());
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
