/*
 * Sets up the single channel that both sides talk over and the four packet types on it, two for
 * each direction. register must run before any other method, because channel stays null until then
 * and hasMod, sendTo and sendToServer all go through it.
 */
package com.zalrevio.philosopherstouch.network;

import com.zalrevio.philosopherstouch.PhilosophersTouch;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The wire between the client and the server.
 * <p>
 * A side without the channel is accepted; a side with another protocol version is not.
 */
public final class TouchNetwork {

    /**
     * Both the client and the server checks accept a peer with no channel, or one with exactly
     * this value. Any change to a packet's byte layout therefore needs a new value here.
     */
    public static final String PROTOCOL = "2";
    private static SimpleChannel channel;

    private TouchNetwork() {
    }

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_214293_(PhilosophersTouch.MOD_ID, "editor"),
                () -> PROTOCOL, NetworkRegistry.acceptMissingOr(PROTOCOL), NetworkRegistry.acceptMissingOr(PROTOCOL));

        // The numbers 0 to 3 identify each message on the wire and must be the same on both sides.
        // Reusing one would send its bytes to the wrong decoder.
        channel.messageBuilder(EditorStatePacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EditorStatePacket::write)
                .decoder(EditorStatePacket::read)
                .consumerMainThread(EditorStatePacket::handle)
                .add();

        channel.messageBuilder(EditorActionPacket.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder(EditorActionPacket::write)
                .decoder(EditorActionPacket::read)
                .consumerMainThread(EditorActionPacket::handle)
                .add();

        channel.messageBuilder(SettingsStatePacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SettingsStatePacket::write)
                .decoder(SettingsStatePacket::read)
                .consumerMainThread(SettingsStatePacket::handle)
                .add();

        channel.messageBuilder(SettingsActionPacket.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SettingsActionPacket::write)
                .decoder(SettingsActionPacket::read)
                .consumerMainThread(SettingsActionPacket::handle)
                .add();
    }

    /**
     * Whether this player's client has the channel.
     */
    public static boolean hasMod(ServerPlayer player) {
        // Clients without the channel are let in, so this check is what tells them apart from
        // clients that have it.
        return channel.isRemotePresent(player.f_8906_.f_9742_);
    }

    /**
     * The packet must be one of the classes registered as PLAY_TO_CLIENT here, such as
     * SettingsStatePacket.
     */
    public static void sendTo(ServerPlayer player, Object packet) {
        channel.sendTo(packet, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void sendToServer(Object packet) {
        channel.sendToServer(packet);
    }
}
