/*
 * Carries a snapshot of the settings from the server to the client's settings screen. write puts
 * every record component on the buffer in declaration order, and read takes them back in that same
 * order to rebuild the record, so the two methods must always change together. The preset and pool
 * lists go through writeChoices and readChoices, which share the MAX_CHOICES bound. handle runs
 * after decoding and passes the rebuilt packet to the client hooks.
 */
package com.zalrevio.philosopherstouch.network;

import com.zalrevio.philosopherstouch.client.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The current settings, sent to the client for its settings screen. The lists of presets and pools
 * carry their names and descriptions with them.
 */
public record SettingsStatePacket(
        boolean enabled, String preset, List<Choice> presets, double chance, int size,
        int minMobs, int maxMobs, boolean bosses, double mutation,
        boolean progressive, double multiplier, long day, String pool, List<Choice> pools,
        Component dimensions, int quarantineRadius, Component quarantineBlock, boolean quarantineUsable,
        int running, int mobs) {

    /**
     * An id with a name and a description — presets and pools both look like this.
     */
    public record Choice(String id, Component name, Component description) {
    }

    // longer lists are cut when written and refused when read
    private static final int MAX_CHOICES = 256;

    /**
     * The order of these calls is the wire format: read consumes the same fields in the same
     * sequence, and a single mismatch shifts every later field.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
        // The limit 32 given here is given again on the read side, both for the preset and pool
        // ids and for each Choice id.
        buf.m_130072_(preset, 32);
        writeChoices(buf, presets);
        buf.writeDouble(chance);
        buf.m_130130_(size);
        buf.m_130130_(minMobs);
        buf.m_130130_(maxMobs);
        buf.writeBoolean(bosses);
        buf.writeDouble(mutation);
        buf.writeBoolean(progressive);
        buf.writeDouble(multiplier);
        buf.m_130103_(day);
        buf.m_130072_(pool, 32);
        writeChoices(buf, pools);
        buf.m_130083_(dimensions);
        buf.m_130130_(quarantineRadius);
        buf.m_130083_(quarantineBlock);
        buf.writeBoolean(quarantineUsable);
        buf.m_130130_(running);
        buf.m_130130_(mobs);
    }

    public static SettingsStatePacket read(FriendlyByteBuf buf) {
        boolean enabled = buf.readBoolean();
        String preset = buf.m_130136_(32);
        List<Choice> presets = readChoices(buf);
        double chance = buf.readDouble();
        int size = buf.m_130242_();
        int minMobs = buf.m_130242_();
        int maxMobs = buf.m_130242_();
        boolean bosses = buf.readBoolean();
        double mutation = buf.readDouble();
        boolean progressive = buf.readBoolean();
        double multiplier = buf.readDouble();
        long day = buf.m_130258_();
        String pool = buf.m_130136_(32);
        List<Choice> pools = readChoices(buf);
        Component dimensions = buf.m_130238_();
        int quarantineRadius = buf.m_130242_();
        Component quarantineBlock = buf.m_130238_();
        boolean quarantineUsable = buf.readBoolean();
        int running = buf.m_130242_();
        int mobs = buf.m_130242_();
        return new SettingsStatePacket(enabled, preset, presets, chance, size, minMobs, maxMobs, bosses, mutation,
                progressive, multiplier, day, pool, pools, dimensions, quarantineRadius, quarantineBlock, quarantineUsable,
                running, mobs);
    }

    /**
     * The count written first is the clipped one, so the reader knows exactly how many follow.
     * With 300 presets, 256 is written and the last 44 are dropped without notice.
     */
    private static void writeChoices(FriendlyByteBuf buf, List<Choice> choices) {
        int count = Math.min(choices.size(), MAX_CHOICES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            Choice choice = choices.get(i);
            buf.m_130072_(choice.id(), 32);
            buf.m_130083_(choice.name());
            buf.m_130083_(choice.description());
        }
    }

    /**
     * A count outside 0 to MAX_CHOICES is refused before the list is sized, so a corrupt count
     * cannot demand a huge allocation; the exception escapes the decoder. List.copyOf returns an
     * unmodifiable list.
     */
    private static List<Choice> readChoices(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_CHOICES) {
            throw new IllegalArgumentException("too many choices: " + size);
        }
        List<Choice> choices = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            choices.add(new Choice(buf.m_130136_(32), buf.m_130238_(), buf.m_130238_()));
        }
        return List.copyOf(choices);
    }

    /**
     * The nested lambda keeps ClientHooks from being touched unless the code runs on the client;
     * on a dedicated server this does nothing. TouchNetwork registers this as a main-thread
     * consumer.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.onSettingsState(this));
    }
}
