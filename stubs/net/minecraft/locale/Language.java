// Stand-in for Minecraft 1.20.1 (net.minecraft.locale): English translations: every mod's assets/<modid>/lang/en_us.json,
// the game's few keys used here, and names made from ids for block./item./entity. keys.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraftforge.fml.ModList;

public class Language {
    /**
     * Only these game keys are known here, unlike the game's full en_us table.
     */
    private static final Map<String, String> GAME = Map.ofEntries(
            Map.entry("gui.cancel", "Cancel"), Map.entry("gui.yes", "Yes"), Map.entry("gui.no", "No"),
            Map.entry("options.on", "ON"), Map.entry("options.off", "OFF"),
            Map.entry("commands.reload.success", "Reloading!"),
            Map.entry("argument.id.invalid", "Invalid ID"),
            Map.entry("argument.resource.not_found", "Can't find element '%s' of type '%s'"),
            Map.entry("argument.resource.invalid_type", "Element '%s' has wrong type '%s' (expected '%s')"),
            Map.entry("entity.not_summonable", "Can't summon entity of type %s"),
            Map.entry("argument.dimension.invalid", "Unknown dimension '%s'"),
            Map.entry("argument.block.id.invalid", "Unknown block type '%s'"),
            Map.entry("argument.block.property.unknown", "Block %s does not have property '%s'"),
            Map.entry("argument.pos.unloaded", "That position is not loaded"),
            Map.entry("argument.pos.outofworld", "That position is out of this world!"),
            Map.entry("argument.pos3d.incomplete", "Incomplete (expected 3 coordinates)"),
            Map.entry("argument.pos.mixed", "Cannot mix world & local coordinates (everything must either use ^ or not)"),
            Map.entry("argument.pos.missing.int", "Expected a block position"));

    private static Language instance;
    @Nullable
    private static List<Path> loadedRoots;

    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /** The language of the mods loaded now; re-read when the mod asset folders change. */
    public static synchronized Language getInstance() {
        // The game keeps one instance set when resources load; this stub rebuilds the table
        // whenever the mod asset roots differ from the last loaded list.
        List<Path> roots = ModList.get().assetRoots();
        if (instance == null || !roots.equals(loadedRoots)) {
            instance = new Language(load(roots));
            loadedRoots = roots;
        }
        return instance;
    }

    private static Map<String, String> load(List<Path> roots) {
        Map<String, String> table = new HashMap<>(GAME);
        for (Path assets : roots) {
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.toList()) {
                    Path file = namespace.resolve("lang").resolve("en_us.json");
                    if (!Files.isRegularFile(file)) continue;
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the lang files under " + assets, e);
            }
        }
        return table;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String value = storage.get(key);
        if (value != null) return value;
        // The game returns the key or fallback for a missing entry; this stub first tries a name
        // made from the id, so block.minecraft.brewing_stand gives Brewing Stand.
        String name = nameFromId(key);
        return name != null ? name : fallback;
    }

    /** "block.minecraft.brewing_stand" → "Brewing Stand" (also item. and entity. keys); null for other keys. */
    @Nullable
    private static String nameFromId(String key) {
        if (!key.startsWith("block.") && !key.startsWith("item.") && !key.startsWith("entity.")) return null;
        String[] parts = key.split("\\.", 3);
        if (parts.length < 3 || parts[1].isEmpty() || parts[2].isEmpty()) return null;
        StringBuilder name = new StringBuilder();
        for (String word : parts[2].split("[._/]")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return name.length() > 0 ? name.toString() : null;
    }
}
