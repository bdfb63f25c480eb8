// Stand-in for Minecraft 1.20.1 (net.minecraft): a fixed-width font, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Every code point counts 6 px here, where Minecraft adds up each glyph's own width.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return width(text.getString());
    }

    /** Word-wraps at spaces (a word longer than a line is cut), and breaks at every line feed. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : split(text.getString(), maxWidth)) {
            out.add(sequence(line));
        }
        return out;
    }

    public List<String> split(String text, int maxWidth) {
        // Wraps by character count, not by measured width as Minecraft does; at least one
        // character fits per line.
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> out = new ArrayList<>();
        for (String rest : text.split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                if (cut <= 0) {
                    out.add(rest.substring(0, max));
                    rest = rest.substring(max);
                } else {
                    out.add(rest.substring(0, cut));
                    rest = rest.substring(cut + 1);
                }
            }
            out.add(rest);
        }
        return out;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / CHAR_WIDTH));
    }

    static FormattedCharSequence sequence(String text) {
        return FormattedCharSequence.m_13714_(text, Style.f_131099_);
    }

    static String text(FormattedCharSequence sequence) {
        StringBuilder out = new StringBuilder();
        sequence.m_13731_((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
