// Stand-in for Minecraft 1.20.1 (net.minecraft): plays nothing, remembers the id of the last sound asked for.
package net.minecraft.client.sounds;

import javax.annotation.Nullable;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    @Nullable
    public ResourceLocation lastSound;

    public void m_120367_(SoundInstance sound) {
        lastSound = sound.getLocation();
    }
}
