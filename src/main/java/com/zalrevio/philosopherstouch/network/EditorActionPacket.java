package com.zalrevio.philosopherstouch.network;

import com.zalrevio.philosopherstouch.pool.PoolData;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * What the GUI asks of the server: the server keeps no notion of which pool the client has selected, so every action carries
 * the pool it is about.
 *
 * <p>Save actions carry {@link #data()}, which the server cleans before storing it.
 */
public record EditorActionPacket(Action action, String poolId, @Nullable PoolData data) {
    public enum Action {
        SELECT, SAVE, SAVE_NEW, DELETE, USE
    }

    /**
     * The field order here must match read(): the action, the pool id, a presence flag, then the
     * pool only when the flag is set.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130072_(poolId, 32);
        buf.writeBoolean(data != null);
        if (data != null) {
            data.write(buf);
        }
    }

    public static EditorActionPacket read(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        String poolId = buf.m_130136_(32);
        // data is null for any action sent without a pool. save() ignores a save that carries
        // none.
        PoolData data = buf.readBoolean() ? PoolData.read(buf) : null;
        return new EditorActionPacket(action, poolId, data);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        EditorService.handle(this, context.get().getSender());
    }
}
