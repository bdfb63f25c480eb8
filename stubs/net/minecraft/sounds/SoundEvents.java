// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * No id here; each of the game's sound events carries its location.
     */
    public static final SoundEvent f_11868_ = new SoundEvent();
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(
            ResourceKey.create(Registries.SOUND_EVENT, new ResourceLocation("ui.button.click")),
            new SoundEvent());
    public static final SoundEvent f_12563_ = new SoundEvent();
    public static final SoundEvent f_215740_ = new SoundEvent();
    public static final SoundEvent f_276532_ = new SoundEvent();
}
