// Stand-in for Forge's event bus API: register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its public static @SubscribeEvent methods; an object: its public instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Calls the listeners of the event's type until one cancels it; returns whether it was canceled. */
    boolean post(Event event);
}
