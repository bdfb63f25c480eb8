package com.zalrevio.philosopherstouch;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/** Chat components for command output, built from translation keys. */
public final class Chat {

    /**
     * Static helpers only; never instantiated.
     */
    private Chat() {}

    /** {@code text} that suggests {@code command} when clicked. */
    public static MutableComponent suggest(MutableComponent text, String command) {
        Component hover = Lang.tr("philosopherstouch.click.suggest",
                Component.m_237113_(command).m_130940_(ChatFormatting.YELLOW));
        return text.m_130938_(style -> style
                .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, hover)));
    }

    /** {@code text} that runs {@code command} as the player when clicked. */
    public static MutableComponent run(MutableComponent text, String command) {
        Component hover = Lang.tr("philosopherstouch.click.run",
                Component.m_237113_(command).m_130940_(ChatFormatting.YELLOW));
        return text.m_130938_(style -> style
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, hover)));
    }

    /** A syntax usage line; clicking it suggests the command up to the first parameter. */
    public static MutableComponent syntax(String syntax) {
        // The visible text is the whole usage line, while the click only fills in the fixed part
        // computed by prefix.
        return suggest(Component.m_237113_(syntax).m_130940_(ChatFormatting.YELLOW), prefix(syntax));
    }

    /** A value that suggests {@code command} when clicked. */
    public static MutableComponent value(Object value, String command) {
        // A Component keeps its own content. Any other value becomes literal text via
        // String.valueOf, so a null value shows as "null".
        MutableComponent text = value instanceof Component component
                ? component.m_6881_() : Component.m_237113_(String.valueOf(value));
        return suggest(text.m_130940_(ChatFormatting.GOLD), command);
    }

    /** A clickable {@code [label]} that runs {@code command}. */
    public static MutableComponent runButton(Component label, String command) {
        return run(Component.m_237113_("[").m_7220_(label).m_130946_("]").m_130940_(ChatFormatting.AQUA),
                command);
    }

    /** A clickable {@code [label]} that suggests {@code command}. */
    public static MutableComponent suggestButton(Component label, String command) {
        return suggest(Component.m_237113_("[").m_7220_(label).m_130946_("]").m_130940_(ChatFormatting.GREEN),
                command);
    }

    /** The usage up to the first parameter; for an option list, up to the last space before it. */
    static String prefix(String syntax) {
        int end = syntax.length();
        // Cuts at whichever of " <" or " [" comes first. For "/pt pool <id> [x]" that is " <",
        // which leaves "/pt pool".
        for (String mark : new String[] {" <", " ["}) {
            int i = syntax.indexOf(mark);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String usage = syntax.substring(0, end);
        // Only a '|' before the first parameter counts. In "/pt set <a|b>" the cut at " <" has
        // already dropped it.
        int option = usage.indexOf('|');
        if (option >= 0) {
            // For "/pt toggle on|off" the '|' sits in "on|off", so this keeps "/pt toggle", the
            // text before the last space ahead of it.
            usage = usage.substring(0, usage.lastIndexOf(' ', option));
            // Forces the trailing space below, because the option word was cut off.
            end = -1;
        }
        // A trailing space is added only when something was cut. "/pt reload" comes back
        // unchanged, and "/pt pool <id>" gives "/pt pool ".
        return end == syntax.length() ? usage : usage + " ";
    }
}
