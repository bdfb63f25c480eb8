// Stand-in for Minecraft 1.20.1 (net.minecraft.network): a player's connection; no socket, only the channels
// the client side has (empty = a client without the mod).
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Connection {
    public final Set<ResourceLocation> remoteChannels = new HashSet<>();
}
