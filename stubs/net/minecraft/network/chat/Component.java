// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): chat text: literal or translated content, a style and siblings; JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public interface Component extends Message, FormattedText {
    /** Resolved English text of this component and its siblings. */
    @Override
    String getString();

    Style getStyle();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent m_264642_(String key, @Nullable String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** Component JSON: text / translate+fallback+with, color, formats, clickEvent, hoverEvent (show_text), extra. */
    final class Serializer {
        private static final String[] FORMATS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

        public static String toJson(Component component) {
            return serialize(component).toString();
        }

        @Nullable
        public static MutableComponent fromJson(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : deserialize(element);
        }

        public static JsonElement serialize(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            if (c.translationKey() == null) {
                json.addProperty("text", c.text());
            } else {
                json.addProperty("translate", c.translationKey());
                if (c.fallback() != null) json.addProperty("fallback", c.fallback());
                if (c.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.args()) {
                        with.add(arg instanceof Component argument ? serialize(argument) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            }
            Style style = c.getStyle();
            if (style.getColor() != null) json.addProperty("color", style.getColor().getName());
            Boolean[] formats = style.formats();
            for (int i = 0; i < FORMATS.length; i++) {
                if (formats[i] != null) json.addProperty(FORMATS[i], formats[i]);
            }
            if (style.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.getClickEvent().getAction().getName());
                click.addProperty("value", style.getClickEvent().getValue());
                json.add("clickEvent", click);
            }
            if (style.getHoverEvent() != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", style.getHoverEvent().getAction().getName());
                hover.add("contents", serialize(style.getHoverEvent().getValue(HoverEvent.Action.f_130831_)));
                json.add("hoverEvent", hover);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.getSiblings()) extra.add(serialize(sibling));
                json.add("extra", extra);
            }
            return json;
        }

        public static MutableComponent deserialize(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement element : json.getAsJsonArray()) {
                    MutableComponent next = deserialize(element);
                    if (first == null) first = next;
                    else first.m_7220_(next);
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            if (!json.isJsonObject()) throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            JsonObject object = json.getAsJsonObject();
            MutableComponent component;
            if (object.has("text")) {
                component = m_237113_(object.get("text").getAsString());
            } else if (object.has("translate")) {
                String key = object.get("translate").getAsString();
                String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
                Object[] args = new Object[0];
                if (object.has("with")) {
                    JsonArray with = object.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) args[i] = unwrapTextArgument(deserialize(with.get(i)));
                }
                component = m_264642_(key, fallback, args);
            } else {
                // Only text and translate objects parse here; the game also reads keybind, score,
                // selector and nbt components, which throw JsonParseException in this stub.
                throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            if (object.has("extra")) {
                JsonArray extra = object.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement element : extra) component.m_7220_(deserialize(element));
            }
            Style style = Style.f_131099_;
            // The game's Style also reads hex colours, font and insertion; this stub reads named
            // colours only and skips the other two keys.
            if (object.has("color")) style = style.withColor(ChatFormatting.getByName(object.get("color").getAsString()));
            for (String format : FORMATS) {
                if (!object.has(format)) continue;
                Boolean value = object.get(format).getAsBoolean();
                style = switch (format) {
                    case "bold" -> style.withBold(value);
                    case "italic" -> style.withItalic(value);
                    case "underlined" -> style.withUnderlined(value);
                    case "strikethrough" -> style.withStrikethrough(value);
                    default -> style.withObfuscated(value);
                };
            }
            if (object.has("clickEvent")) {
                JsonObject click = object.getAsJsonObject("clickEvent");
                // Click actions this stub lacks, such as open_url, are dropped without error,
                // leaving no click event.
                ClickEvent.Action action = ClickEvent.Action.getByName(click.get("action").getAsString());
                if (action != null && click.has("value")) {
                    style = style.m_131142_(new ClickEvent(action, click.get("value").getAsString()));
                }
            }
            if (object.has("hoverEvent")) {
                JsonObject hover = object.getAsJsonObject("hoverEvent");
                JsonElement contents = hover.has("contents") ? hover.get("contents") : hover.get("value");
                // Only show_text hovers survive; the game also reads show_item and show_entity,
                // which this stub drops without error.
                if (HoverEvent.Action.getByName(hover.get("action").getAsString()) == HoverEvent.Action.f_130831_
                        && contents != null) {
                    style = style.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, deserialize(contents)));
                }
            }
            Style parsed = style;
            return component.m_130938_(s -> parsed);
        }

        /** A plain literal argument comes back as its string, as the game does. */
        private static Object unwrapTextArgument(MutableComponent component) {
            return component.translationKey() == null && component.getStyle().isEmpty() && component.getSiblings().isEmpty()
                    ? component.text() : component;
        }
    }
}
