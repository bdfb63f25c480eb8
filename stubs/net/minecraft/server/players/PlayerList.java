// Stand-in for Minecraft 1.20.1 (net.minecraft.server.players): the online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The player joins: listed, and placed in its level. */
    public void add(ServerPlayer player) {
        players.add(player);
        ((ServerLevel) player.m_9236_()).addPlayer(player);
    }

    public List<ServerPlayer> m_11314_() {
        // Hands out a read-only view; the game's player list returns its own backing list.
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
