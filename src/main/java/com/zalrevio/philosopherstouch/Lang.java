package com.zalrevio.philosopherstouch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.locating.IModFile;

/** Translated server messages: English text is always there, other languages come from the client. */
public final class Lang {

    private static Map<String, String> english;

    private Lang() {}

    /** Translatable English text; the client translates it into the viewer's own language. */
    public static MutableComponent tr(String key, Object... args) {
        // The English wording from the jar is passed along with the key and its arguments.
        return Component.m_264642_(key, english(key), args);
    }

    /** The English wording of a key, as it is in the jar. */
    public static String english(String key) {
        // An unknown key, or one missing after a failed load, shows as the key itself.
        return englishTable().getOrDefault(key, key);
    }

    /** True if the jar has this translation key. */
    public static boolean hasKey(String key) {
        return englishTable().containsKey(key);
    }

    private static synchronized Map<String, String> englishTable() {
        // A failed load still gives a map, possibly empty, so the jar is read at most once per
        // run.
        if (english == null) {
            english = load();
        }
        return english;
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        try {
            IModFile file = ModList.get().getModFileById(PhilosophersTouch.MOD_ID).getFile();
            Path path = file.findResource("assets", PhilosophersTouch.MOD_ID, "lang", "en_us.json");
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    // A non-string value throws here and ends the read. Entries already copied
                    // stay in the table that is returned.
                    table.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            PhilosophersTouch.LOGGER.error(
                    "Could not read the English lang file, messages will show their keys", e);
        }
        return table;
    }
}
