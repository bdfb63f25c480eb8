// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): what clicking a piece of chat text does.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }
    public String getValue() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public enum Action {
        /**
         * Only two of the game's actions exist here, and getByName gives null for others such as
         * open_url.
         */
        RUN_COMMAND("run_command"), SUGGEST_COMMAND("suggest_command");

        private final String name;

        Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Nullable
        public static Action getByName(String name) {
            for (Action action : values()) if (action.name.equals(name)) return action;
            return null;
        }
    }
}
