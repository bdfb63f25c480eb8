// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds): a sound (the stand-in plays none).
package net.minecraft.sounds;

public class SoundEvent {
}
