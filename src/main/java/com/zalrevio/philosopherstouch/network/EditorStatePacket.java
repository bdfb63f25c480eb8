package com.zalrevio.philosopherstouch.network;

import com.zalrevio.philosopherstouch.client.ClientHooks;
import com.zalrevio.philosopherstouch.pool.PoolData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The pool list and the selected pool the GUI renders, pushed by the server.
 */
public record EditorStatePacket(Open open, String activePool, String selectedId, List<Summary> pools,
        @Nullable PoolData selected) {
    /**
     * This is the most pools read() accepts from one packet.
     */
    private static final int MAX_POOLS = 256;

    /** What the GUI opens on; {@link #NONE} only refreshes it. */
    public enum Open {
        NONE, MAIN, POOLS
    }

    /**
     * Where a pool comes from, as the GUI should talk about it.
     */
    public enum Origin {
        /** The synthetic random mode, shown as a selector entry rather than a pool. */
        RANDOM,
        /** Shipped by a datapack, with no copy in the world. */
        DATAPACK,
        /** Shipped by a datapack and saved again in this world. */
        EDITED,
        /** A pool only this world has, not shipped by any datapack. */
        CUSTOM
    }

    /** A dropdown entry: enough to label and validate the selection without shipping every pool's contents. */
    public record Summary(String id, String name, boolean defaultName, Origin origin) {}

    /**
     * The order here must match read(). The same length limits are used on both sides: 32 for ids
     * and 128 for names.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130068_(open);
        buf.m_130072_(activePool, 32);
        buf.m_130072_(selectedId, 32);
        buf.m_130130_(pools.size());
        for (Summary pool : pools) {
            buf.m_130072_(pool.id(), 32);
            buf.m_130072_(pool.name(), 128);
            buf.writeBoolean(pool.defaultName());
            buf.m_130068_(pool.origin());
        }
        buf.writeBoolean(selected != null);
        if (selected != null) {
            selected.write(buf);
        }
    }

    /**
     * Fields are read in write() order. A count outside 0 to 256 throws, so the packet is refused.
     */
    public static EditorStatePacket read(FriendlyByteBuf buf) {
        Open open = buf.m_130066_(Open.class);
        String activePool = buf.m_130136_(32);
        String selectedId = buf.m_130136_(32);
        int count = buf.m_130242_();
        // A bad count is refused before anything is allocated for it.
        if (count < 0 || count > MAX_POOLS) {
            throw new IllegalArgumentException("too many pools: " + count);
        }
        List<Summary> pools = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            pools.add(new Summary(buf.m_130136_(32), buf.m_130136_(128), buf.readBoolean(),
                    buf.m_130066_(Origin.class)));
        }
        PoolData selected = buf.readBoolean() ? PoolData.read(buf) : null;
        // List.copyOf makes the list unmodifiable, so the record's list cannot change after
        // reading.
        return new EditorStatePacket(open, activePool, selectedId, List.copyOf(pools), selected);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // ClientHooks is named only here, inside a callable the server never runs.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.onEditorState(this));
    }
}
