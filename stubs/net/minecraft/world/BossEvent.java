// Stand-in for Minecraft 1.20.1 (net.minecraft.world): a boss bar's title and progress.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;

    protected BossEvent(Component name) {
        this.name = name;
    }

    public Component m_18861_() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    /**
     * Drops the color; the game's boss event keeps it.
     */
    public void m_6451_(BossBarColor color) {
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        BLUE, RED, YELLOW, PURPLE
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
