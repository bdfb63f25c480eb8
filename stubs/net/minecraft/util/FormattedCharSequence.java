// Stand-in for Minecraft 1.20.1 (net.minecraft.util): one laid-out line of styled text, fed code point by code point to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept(sink): feeds every code point; false once the sink asks to stop. */
    boolean m_13731_(Sink sink);

    /** forward(text, style). */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    /** The game's FormattedCharSink (a separate type in the game, kept here beside its one user). */
    @FunctionalInterface
    interface Sink {
        boolean accept(int index, Style style, int codePoint);
    }
}
