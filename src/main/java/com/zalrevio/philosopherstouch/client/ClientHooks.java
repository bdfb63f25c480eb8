package com.zalrevio.philosopherstouch.client;

import com.zalrevio.philosopherstouch.network.EditorStatePacket;
import com.zalrevio.philosopherstouch.network.SettingsStatePacket;

import net.minecraft.client.Minecraft;

/**
 * Client-only packet targets: editor state goes to an open editor screen or opens a new one,
 * settings state only reaches an already open editor.
 */
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * An already open PoolEditorScreen takes every packet. Otherwise a new screen opens only when
     * the open mode is not NONE, so NONE never opens one.
     */
    public static void onEditorState(EditorStatePacket packet) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof PoolEditorScreen screen) {
            screen.accept(packet);
        } else if (packet.open() != EditorStatePacket.Open.NONE) {
            minecraft.m_91152_(new PoolEditorScreen(packet));
        }
    }

    /**
     * Settings never open a screen; with no editor showing, the packet is dropped.
     */
    public static void onSettingsState(SettingsStatePacket packet) {
        if (Minecraft.m_91087_().f_91080_ instanceof PoolEditorScreen screen) {
            screen.acceptSettings(packet);
        }
    }
}
