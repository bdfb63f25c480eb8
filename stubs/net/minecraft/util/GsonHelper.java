// Stand-in for Minecraft 1.20.1 (net.minecraft.util): typed JSON member access with syntax errors.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    public static String m_13805_(JsonElement json, String name) {
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + type(json));
    }

    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? m_13805_(json.get(key), key) : fallback;
    }

    public static JsonArray m_13933_(JsonObject json, String key) {
        if (!json.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
        }
        JsonElement element = json.get(key);
        if (!element.isJsonArray()) {
            throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + type(element));
        }
        return element.getAsJsonArray();
    }

    public static double m_144742_(JsonObject json, String key, double fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement element = json.get(key);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble();
        }
        throw new JsonSyntaxException("Expected " + key + " to be a Double, was " + type(element));
    }

    /**
     * The game's wording also quotes an abbreviated value for every kind and tells a missing
     * member from JSON null; here only other values show, cut to ten characters.
     */
    private static String type(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return "null";
        }
        if (json.isJsonArray()) {
            return "an array";
        }
        if (json.isJsonObject()) {
            return "an object";
        }
        if (json.getAsJsonPrimitive().isNumber()) {
            return "a number";
        }
        if (json.getAsJsonPrimitive().isBoolean()) {
            return "a boolean";
        }
        String text = json.toString();
        return text.length() > 10 ? text.substring(0, 10) + "..." : text;
    }
}
