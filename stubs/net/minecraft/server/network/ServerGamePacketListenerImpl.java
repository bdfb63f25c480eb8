// Stand-in for Minecraft 1.20.1 (net.minecraft.server.network): a player's play connection holder.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_ = new Connection();
}
