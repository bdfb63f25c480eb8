// Stand-in for Minecraft 1.20.1 (net.minecraft): only the slot hover overlay helper.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractContainerScreen {
    public static void m_280359_(GuiGraphics graphics, int x, int y, int blitOffset) {
        graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
    }
}
