/*
 * Carries one Main-tab setting change from client to server as an action plus three payload slots:
 * text, a number and two ints. Each factory fills only the slots its kind of action needs and
 * leaves the rest at "", 0.0 and 0. On arrival, handle passes the packet and its sender to
 * EditorService.handleSettings.
 */
package com.zalrevio.philosopherstouch.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One tweak to the live settings, sent by the Main tab.
 *
 * <p>The handler routes each setting to the matching {@code TouchSettings} call behind a permission check.
 */
public record SettingsActionPacket(Action action, String text, double number, int first, int second) {
    public enum Action {
        WATCH, UNWATCH, ENABLED, PRESET, CHANCE, POOL, SIZE, SWARM, BOSSES, MUTATION, DIFFICULTY, QUARANTINE, STOP, DESPAWN, RESET
    }

    /**
     * For actions with no payload, such as WATCH, STOP or RESET.
     */
    public static SettingsActionPacket of(Action action) {
        return new SettingsActionPacket(action, "", 0.0, 0, 0);
    }

    public static SettingsActionPacket text(Action action, String text) {
        return new SettingsActionPacket(action, text, 0.0, 0, 0);
    }

    public static SettingsActionPacket number(Action action, double number) {
        return new SettingsActionPacket(action, "", number, 0, 0);
    }

    public static SettingsActionPacket flag(Action action, boolean on) {
        // Booleans travel as 1.0 or 0.0 in number, and the server treats any non-zero value as on.
        return number(action, on ? 1.0 : 0.0);
    }

    public static SettingsActionPacket ints(Action action, int first, int second) {
        return new SettingsActionPacket(action, "", 0.0, first, second);
    }

    /**
     * The field order here must match read exactly: action, text capped at 32, number, first,
     * second.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130072_(text, 32);
        buf.writeDouble(number);
        buf.m_130130_(first);
        buf.m_130130_(second);
    }

    public static SettingsActionPacket read(FriendlyByteBuf buf) {
        return new SettingsActionPacket(buf.m_130066_(Action.class), buf.m_130136_(32),
                buf.readDouble(), buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        EditorService.handleSettings(this, context.get().getSender());
    }
}
