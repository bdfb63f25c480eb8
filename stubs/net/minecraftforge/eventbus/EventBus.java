// Stand-in for Forge's event bus: listeners from @SubscribeEvent methods and from lambdas, called in
// registration order for events of their type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final String CAST = " cannot be cast to class ";
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** type null: a lambda whose event type is learnt from the first event its own cast rejects. */
    private static final class Listener {
        @Nullable volatile Class<?> type;
        final Consumer<Event> call;

        Listener(@Nullable Class<?> type, Consumer<Event> call) {
            this.type = type;
            this.call = call;
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = null;
        // A class implementing Consumer<SomeEvent> has a typed accept; a lambda only has accept(Object).
        for (Method method : consumer.getClass().getMethods()) {
            if (method.getName().equals("accept") && !method.isBridge() && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                type = method.getParameterTypes()[0];
            }
        }
        listeners.add(new Listener(type, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            Class<?> type = listener.type;
            if (type != null) {
                if (type.isInstance(event)) {
                    listener.call.accept(event);
                }
                continue;
            }
            try {
                invoke(listener.call, event);
            } catch (ClassCastException e) {
                // The lambda's own cast of its argument fails in its hidden frame, so the top frame
                // is invoke(); a cast failing inside the lambda's body has the body's frame on top.
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())
                        || !trace[0].getMethodName().equals("invoke")) {
                    throw e;
                }
                listener.type = castTarget(e.getMessage(), listener.call.getClass().getClassLoader());
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Consumer<Event> call, Event event) {
        call.accept(event);
    }

    /** The class named after "cannot be cast to class" in a ClassCastException message. */
    @Nullable
    private static Class<?> castTarget(@Nullable String message, ClassLoader loader) {
        int at = message == null ? -1 : message.indexOf(CAST);
        if (at < 0) {
            return null;
        }
        String rest = message.substring(at + CAST.length());
        int end = rest.indexOf(' ');
        try {
            Class<?> type = Class.forName(end < 0 ? rest : rest.substring(0, end), false, loader);
            return Event.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
