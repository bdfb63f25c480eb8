// Stand-in for Minecraft 1.20.1 (net.minecraft): the chat colours and formats.
package net.minecraft;

import java.util.Locale;
import javax.annotation.Nullable;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55),
    AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** RGB of a colour, null for formats and RESET. */
    @Nullable
    public Integer getColor() {
        return color;
    }

    @Nullable
    public static ChatFormatting getByName(@Nullable String name) {
        if (name == null) return null;
        // Needs the exact name; Minecraft strips non-letters first, so "darkred" finds DARK_RED
        // there, not here.
        for (ChatFormatting f : values()) if (f.getName().equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }
}
