// Stand-in for Forge 47 (net.minecraftforge.network.simple): an in-process loopback channel; each packet
// is encoded into a FriendlyByteBuf, decoded from it and handed to its consumer on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** To the client of this connection, if it has the channel. */
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        // In this stub the connection is used only for this channel check, and the handler runs
        // in-process right away, whereas Forge writes the packet to that connection for the remote
        // side to handle.
        if (isRemotePresent(connection)) {
            deliver(message, direction, null);
        }
    }

    /** From this process's client to its integrated server, sent by the client's player. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, Minecraft.m_91087_().serverPlayer);
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.remoteChannels.contains(name);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, @Nullable ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.index());
        out.encoder().accept(message, buf);
        receive(byIndex.get((int) buf.readUnsignedByte()), buf, new NetworkEvent.Context(direction, sender));
    }

    private <M> void receive(Message<M> in, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = in.decoder().apply(buf);
        if (in.direction() != context.getDirection()) {
            LOGGER.error("Dropped {} on {}: it goes {}, not {}", message.getClass().getName(), name, in.direction(),
                    context.getDirection());
            return;
        }
        in.consumer().accept(message, () -> context);
        context.setPacketHandled(true);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * In this stub the consumer runs at once, on whatever thread calls send, with nothing
         * enqueued; in Forge, consumerMainThread wraps it so that the work is enqueued on the main
         * game thread and the packet is marked handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(index, direction, encoder, decoder, consumer);
            channel.byType.put(type, message);
            channel.byIndex.put(index, message);
        }
    }
}
