/*
 * Holds one pool's settings and its three weighted lists, and converts it to and from JSON objects
 * and network buffers. The compact constructor normalizes every value, so each copy made by the
 * with methods, fromJson or read goes through the same clipping and clamping. Entry parses and
 * prints the "id*weight" strings that fromJson and toJson store, while write and read send each id
 * and weight as separate fields.
 */
package com.zalrevio.philosopherstouch.pool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;

/**
 * A pool: a name, a description, the mob and boss chances, and weighted lists of blocks, mobs and bosses.
 */
public record PoolData(
        String id, String name, String description,
        double mobChance, double bossChance,
        List<Entry> blocks, List<Entry> mobs, List<Entry> bosses) {

    /**
     * Reserved id that is not a stored pool.
     */
    public static final String RANDOM = "random";

    /**
     * Highest weight an entry can have.
     */
    public static final int MAX_WEIGHT = 10;

    /**
     * Most entries one list may hold, in files and in packets.
     */
    public static final int MAX_ENTRIES = 1024;

    public static final int MAX_NAME_LENGTH = 32;
    public static final int MAX_DESCRIPTION_LENGTH = 128;

    /**
     * Ids are also file names, so they keep to lower-case letters, digits and underscores.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_]{1,32}");

    /**
     * Ids no pool may take.
     */
    private static final Set<String> RESERVED = Set.of(RANDOM, "custom");

    /**
     * The id is not checked here; isValidId is separate. List.copyOf makes each list unmodifiable
     * and throws on a null list or a null element.
     */
    public PoolData {
        name = clip(name, MAX_NAME_LENGTH);
        description = clip(description, MAX_DESCRIPTION_LENGTH);
        mobChance = clampChance(mobChance);
        bossChance = clampChance(bossChance);
        blocks = List.copyOf(blocks);
        mobs = List.copyOf(mobs);
        bosses = List.copyOf(bosses);
    }

    public static PoolData empty(String id, String name) {
        // 0.25 and 0.0 are the same defaults that fromJson uses when the chances are missing.
        return new PoolData(id, name, "", 0.25, 0.0, List.of(), List.of(), List.of());
    }

    public static boolean isValidId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    public static boolean isReserved(String id) {
        return RESERVED.contains(id);
    }

    public List<Entry> list(Kind kind) {
        return switch (kind) {
            case BLOCKS -> blocks;
            case MOBS -> mobs;
            case BOSSES -> bosses;
        };
    }

    /**
     * Only the list chosen by kind is swapped; the constructor then copies it like the others.
     */
    public PoolData withList(Kind kind, List<Entry> entries) {
        return new PoolData(id, name, description, mobChance, bossChance,
                kind == Kind.BLOCKS ? entries : blocks,
                kind == Kind.MOBS ? entries : mobs,
                kind == Kind.BOSSES ? entries : bosses);
    }

    public PoolData withId(String id, String name) {
        return new PoolData(id, name, description, mobChance, bossChance, blocks, mobs, bosses);
    }

    public PoolData withSettings(String name, double mobChance, double bossChance) {
        return new PoolData(id, name, description, mobChance, bossChance, blocks, mobs, bosses);
    }

    // ---- Json

    public static PoolData fromJson(String id, JsonObject json) throws JsonParseException {
        // When the name is missing it falls back to the id, so a pool with the id stone and no
        // name is called stone.
        return new PoolData(id,
                GsonHelper.m_13851_(json, "name", id),
                GsonHelper.m_13851_(json, "description", ""),
                GsonHelper.m_144742_(json, "mob_chance", 0.25),
                GsonHelper.m_144742_(json, "boss_chance", 0.0),
                entries(json, "blocks"),
                entries(json, "mobs"),
                entries(json, "bosses"));
    }

    /**
     * A missing key gives an empty list, not an error. Each element must be a string. A bad entry
     * is rethrown with the key in front, for example "mobs: bad weight in 'minecraft:zombie*x'".
     * The size check runs after each add, so 1024 entries pass and the 1025th fails.
     */
    private static List<Entry> entries(JsonObject json, String key) {
        List<Entry> out = new ArrayList<>();
        if (!json.has(key)) {
            return out;
        }
        for (JsonElement element : GsonHelper.m_13933_(json, key)) {
            String raw = GsonHelper.m_13805_(element, key);
            try {
                out.add(Entry.parse(raw));
            } catch (IllegalArgumentException e) {
                throw new JsonParseException(key + ": " + e.getMessage());
            }
            if (out.size() > MAX_ENTRIES) {
                throw new JsonParseException(key + ": more than " + MAX_ENTRIES + " entries");
            }
        }
        return out;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        // An empty description is left out; fromJson reads the missing key back as "", so the
        // round trip still holds.
        if (!description.isEmpty()) {
            json.addProperty("description", description);
        }
        json.addProperty("mob_chance", mobChance);
        json.addProperty("boss_chance", bossChance);
        json.add("blocks", toArray(blocks));
        json.add("mobs", toArray(mobs));
        json.add("bosses", toArray(bosses));
        return json;
    }

    private static JsonArray toArray(List<Entry> entries) {
        JsonArray array = new JsonArray();
        entries.forEach(entry -> array.add(entry.toString()));
        return array;
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(id, 32);
        // The name and description limits are four times their character caps, 128 and 512, and
        // read uses the same numbers.
        buf.m_130072_(name, MAX_NAME_LENGTH * 4);
        buf.m_130072_(description, MAX_DESCRIPTION_LENGTH * 4);
        buf.writeDouble(mobChance);
        buf.writeDouble(bossChance);
        writeEntries(buf, blocks);
        writeEntries(buf, mobs);
        writeEntries(buf, bosses);
    }

    public static PoolData read(FriendlyByteBuf buf) {
        String id = buf.m_130136_(32);
        String name = buf.m_130136_(MAX_NAME_LENGTH * 4);
        String description = buf.m_130136_(MAX_DESCRIPTION_LENGTH * 4);
        double mobChance = buf.readDouble();
        double bossChance = buf.readDouble();
        // Java evaluates these three calls left to right, which matches the blocks, mobs, bosses
        // order that write uses.
        return new PoolData(id, name, description, mobChance, bossChance,
                readEntries(buf), readEntries(buf), readEntries(buf));
    }

    private static void writeEntries(FriendlyByteBuf buf, List<Entry> entries) {
        buf.m_130130_(entries.size());
        for (Entry entry : entries) {
            buf.m_130085_(entry.id());
            // Each weight goes out as one byte; Entry's constructor holds every weight to the
            // bounds 1 and MAX_WEIGHT (10).
            buf.writeByte(entry.weight());
        }
    }

    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // The count is checked before the list is sized, so a corrupt count cannot demand a huge
        // allocation.
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("pool list too long: " + size);
        }
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // readByte returns a signed value, and Entry's constructor applies its 1 to MAX_WEIGHT
            // bounds to it again.
            entries.add(new Entry(buf.m_130281_(), buf.readByte()));
        }
        return entries;
    }

    // ---- values

    private static String clip(String text, int max) {
        // formatting codes are removed from editable text
        String clean = (text == null ? "" : text).replace("§", "").strip();
        // A null text becomes "", every § is removed and the ends are stripped before the cut. A
        // 40-character name keeps its first 32 characters.
        return clean.length() > max ? clean.substring(0, max) : clean;
    }

    private static double clampChance(double chance) {
        // NaN and infinities become 0.0 without reaching the bounds call; finite values are given
        // the bounds 0.0 and 1.0.
        return Double.isFinite(chance) ? Mth.m_14008_(chance, 0.0, 1.0) : 0.0;
    }

    public enum Kind {
        BLOCKS("block"),
        MOBS("mob"),
        BOSSES("boss");

        public final String word;

        Kind(String word) {
            this.word = word;
        }
    }

    // ---- Entries

    /**
     * `minecraft:diamond_ore*3` is the id drawn with a weight of 3; without `*` the weight is 1.
     */
    public record Entry(ResourceLocation id, int weight) {

        public Entry {
            weight = Mth.m_14045_(weight, 1, MAX_WEIGHT);
        }

        public static Entry parse(String raw) throws IllegalArgumentException {
            // The split is at the last star and both halves are trimmed, so "minecraft:stone * 3"
            // gives the id minecraft:stone and weight 3. "minecraft:stone*" has an empty weight
            // and fails as a bad weight. A weight of 0 or 50 is not refused here; the constructor
            // applies the 1 to 10 bounds instead.
            int star = raw.lastIndexOf('*');
            String idPart = star < 0 ? raw : raw.substring(0, star);
            int weight = 1;
            if (star >= 0) {
                try {
                    weight = Integer.parseInt(raw.substring(star + 1).trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad weight in '" + raw + "'");
                }
            }
            ResourceLocation id = ResourceLocation.m_135820_(idPart.trim());
            // A null result from the lookup is reported as a bad id.
            if (id == null) {
                throw new IllegalArgumentException("bad id '" + raw + "'");
            }
            return new Entry(id, weight);
        }

        @Override
        public String toString() {
            // This is the inverse of parse. A weight of 1 prints without a star, so "a:b*1" read
            // and then written back becomes "a:b".
            return weight == 1 ? id.toString() : id + "*" + weight;
        }
    }
}
