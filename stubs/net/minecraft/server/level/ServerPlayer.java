// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level): a player on the server; keeps the chat lines,
// the last action bar and the boss bars it was sent, for the host to print.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    public final ServerGamePacketListenerImpl f_8906_;
    public int permissionLevel = 4;
    public boolean creative;
    public final List<Component> chat = new ArrayList<>();
    @Nullable
    public Component actionBar;
    public final List<ServerBossEvent> bossBars = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level);
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.f_8906_ = new ServerGamePacketListenerImpl();
        setPos(0.5, 64, 0.5);
    }

    public String getScoreboardName() {
        return name;
    }

    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            this.actionBar = message;
        } else {
            chat.add(message);
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    public boolean m_7500_() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    @Override
    protected int getPermissionLevel() {
        return permissionLevel;
    }

    /** Moves the player, into another dimension when {@code level} is not its own. */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        if (target != level) {
            ((ServerLevel) level).removePlayer(this);
            level = target;
            if (server.m_6846_().m_11314_().contains(this)) {
                target.addPlayer(this);
            }
        }
        setPos(x, y, z);
    }
}
