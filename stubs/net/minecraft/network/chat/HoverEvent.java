// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): what hovering over chat text shows (text only here).
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> action) {
        return this.action == action ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public static class Action<T> {
        /**
         * Only show_text exists here; getByName gives null for show_item and show_entity, which
         * the game knows.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Nullable
        public static Action<?> getByName(String name) {
            return f_130831_.name.equals(name) ? f_130831_ : null;
        }
    }
}
