// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d): render state switches, no-ops without a renderer.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {}
}
