// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): shared GUI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");
}
