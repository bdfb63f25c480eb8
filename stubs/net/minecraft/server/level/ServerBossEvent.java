// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level): a boss bar shown to players (kept in their bossBars).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        // Color and overlay are dropped, so this stub keeps neither, unlike the game's boss event.
        super(name);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            player.bossBars.add(this);
        }
    }

    public void m_7706_() {
        players.forEach(player -> player.bossBars.remove(this));
        players.clear();
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
