// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): the one concrete Component: literal text or a translation key with args.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /**
     * The game keeps a ComponentContents object; here literal and translatable contents are these
     * flat fields, and a null key marks literal text.
     */
    @Nullable private final String text;
    @Nullable private final String key;
    @Nullable private final String fallback;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this(text, key, fallback, args, new ArrayList<>(), Style.f_131099_);
    }

    private MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args,
                             List<Component> siblings, Style style) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    /** The literal text, or null for a translation. */
    @Nullable public String text() { return text; }
    @Nullable public String translationKey() { return key; }
    @Nullable public String fallback() { return fallback; }
    public Object[] args() { return args; }
    @Override public Style getStyle() { return style; }
    public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(text, key, fallback, args, new ArrayList<>(siblings), style);
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130938_(UnaryOperator<Style> modifier) {
        style = modifier.apply(style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            // Translations always resolve through the English Language table here, whatever
            // language the game's client would use.
            Language language = Language.getInstance();
            String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
            try {
                out.append(format(format));
            } catch (IllegalArgumentException e) {
                out.append(format);
            }
        }
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** The game's translation format: %s, %n$s and %%; anything else (or a missing arg) fails. */
    private String format(String format) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int end = 0;
        while (matcher.find(end)) {
            int start = matcher.start();
            if (start > end) out.append(plain(format.substring(end, start)));
            String type = matcher.group(2);
            String whole = format.substring(start, matcher.end());
            if ("%".equals(type) && "%%".equals(whole)) {
                out.append('%');
            } else {
                if (!"s".equals(type)) throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) throw new IllegalArgumentException("Invalid index " + index);
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            }
            end = matcher.end();
        }
        if (end < format.length()) out.append(plain(format.substring(end)));
        return out.toString();
    }

    private static String plain(String part) {
        if (part.indexOf('%') != -1) throw new IllegalArgumentException();
        return part;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Objects.equals(fallback, c.fallback) && Arrays.equals(args, c.args) && style.equals(c.style)
                && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // The game's toString prints the contents, style and siblings for debugging; this stub
        // returns the resolved text instead.
        return getString();
    }
}
