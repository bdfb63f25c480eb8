// Stand-in for Minecraft 1.20.1 (net.minecraft): a UI sound (the stand-in plays none, so nothing is kept).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance();
    }
}
