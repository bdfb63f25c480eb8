package com.zalrevio.philosopherstouch.pool;

import com.zalrevio.philosopherstouch.Lang;
import com.zalrevio.philosopherstouch.PhilosophersTouch;
import com.zalrevio.philosopherstouch.TransmutationPicker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The pools from data packs, together with the pools saved in the world's serverconfig folder.
 * <p>
 * A world pool replaces the data pack pool with the same id.
 */
public final class PoolStore {

    private static final String FOLDER = "pools";

    /**
     * Ids listed here sort first in this order in all(); ids not loaded are simply absent.
     */
    private static final List<String> BUILTIN_ORDER = List.of("explosive", "treasure", "nether", "end", "monsters");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final LevelResource SERVER_CONFIG = new LevelResource("serverconfig");

    public static final int MAX_POOLS = 128;

    /**
     * Pools read from the data packs, replaced as a whole on every reload.
     */
    private static volatile Map<String, PoolData> datapack = Map.of();

    /**
     * Pools saved in the world's folder.
     */
    private static Map<String, PoolData> world = new HashMap<>();

    /**
     * Null while no server runs. save() then throws, and delete() only drops the in-memory copy.
     */
    @Nullable
    private static Path worldDir;

    private PoolStore() {
    }

    /**
     * @return the listener that reads every "pools/*.json" of the mod's namespace from the data packs.
     */
    public static PreparableReloadListener reloadListener() {
        return new SimplePreparableReloadListener<Map<String, PoolData>>() {
            @Override
            protected Map<String, PoolData> m_5944_(ResourceManager resources, ProfilerFiller profiler) {
                return readDatapacks(resources);
            }

            @Override
            protected void m_5787_(Map<String, PoolData> pools, ResourceManager resources, ProfilerFiller profiler) {
                // Replaced whole, so pools from a removed data pack disappear on reload.
                datapack = pools;
                // the world's pools are reread on every reload as well
                if (worldDir != null) {
                    // The picker is marked dirty only after both maps are current.
                    loadWorldFiles();
                }
                TransmutationPicker.markDirty();
            }
        };
    }

    public static void onServerStarting(MinecraftServer server) {
        // Example: <world>/serverconfig/philosopherstouch/pools.
        worldDir = server.m_129843_(SERVER_CONFIG).resolve(PhilosophersTouch.MOD_ID).resolve(FOLDER);
        loadWorldFiles();
        TransmutationPicker.markDirty();
    }

    /**
     * Forgets the world's folder and its pools.
     */
    public static void onServerStopped() {
        worldDir = null;
        // A fresh map, so pools from the last world do not carry into the next one opened in the
        // same game.
        world = new HashMap<>();
    }

    private static Map<String, PoolData> readDatapacks(ResourceManager resources) {
        Map<String, PoolData> out = new HashMap<>();
        resources.m_214159_(FOLDER,
                        loc -> loc.m_135827_().equals(PhilosophersTouch.MOD_ID) && loc.m_135815_().endsWith(".json"))
                .forEach((loc, resource) -> {
                    String path = loc.m_135815_();
                    // Example: "pools/treasure.json" gives "treasure"; the filter above guarantees
                    // the ".json" suffix.
                    String id = path.substring(FOLDER.length() + 1, path.length() - ".json".length());
                    // Bad names are skipped with a warning instead of failing the reload.
                    if (!PoolData.isValidId(id) || PoolData.RANDOM.equals(id)) {
                        PhilosophersTouch.LOGGER.warn("Ignoring pool file {}: the name must use a-z, 0-9 and _ (and not be 'random')", loc);
                        return;
                    }
                    // RuntimeException covers bad JSON and a top level that is not an object. One
                    // broken file never stops the others.
                    try (Reader reader = resource.m_215508_()) {
                        out.put(id, PoolData.fromJson(id, JsonParser.parseReader(reader).getAsJsonObject()));
                    } catch (IOException | RuntimeException e) {
                        PhilosophersTouch.LOGGER.warn("Ignoring broken pool file {} ({})", loc, e.getMessage());
                    }
                });
        return out;
    }

    private static void loadWorldFiles() {
        Map<String, PoolData> loaded = new HashMap<>();
        if (worldDir != null && Files.isDirectory(worldDir)) {
            // The glob skips the ".json.tmp" files save() leaves behind if it stops midway.
            try (DirectoryStream<Path> files = Files.newDirectoryStream(worldDir, "*.json")) {
                for (Path file : files) {
                    String name = file.getFileName().toString();
                    String id = name.substring(0, name.length() - ".json".length());
                    if (!PoolData.isValidId(id) || PoolData.RANDOM.equals(id)) {
                        PhilosophersTouch.LOGGER.warn("Ignoring pool file {}: the name must use a-z, 0-9 and _ (and not be 'random')", file);
                        continue;
                    }
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        loaded.put(id, PoolData.fromJson(id, JsonParser.parseReader(reader).getAsJsonObject()));
                    } catch (IOException | RuntimeException e) {
                        PhilosophersTouch.LOGGER.warn("Ignoring broken pool file {} ({})", file, e.getMessage());
                    }
                }
            } catch (IOException e) {
                // Pools read before the listing failed are kept.
                PhilosophersTouch.LOGGER.warn("Could not list the pool files in {}", worldDir, e);
            }
        }
        // Replaced whole, so a deleted file drops its pool, and a missing folder gives no world
        // pools.
        world = loaded;
    }

    // ---- Queries

    /**
     * All pools: the built-in ones first in a fixed order, then the others by id.
     */
    public static Map<String, PoolData> all() {
        // World pools are added last, so they win over a data pack pool with the same id.
        Map<String, PoolData> merged = new HashMap<>(datapack);
        merged.putAll(world);
        List<String> ids = new ArrayList<>(merged.keySet());
        // Example: {zeta, monsters, alpha, treasure} sorts to treasure, monsters, alpha, zeta.
        ids.sort(Comparator.comparingInt((String id) -> {
                    int builtin = BUILTIN_ORDER.indexOf(id);
                    return builtin < 0 ? BUILTIN_ORDER.size() : builtin;
                }).thenComparing(Comparator.naturalOrder()));
        Map<String, PoolData> ordered = new LinkedHashMap<>();
        ids.forEach(id -> ordered.put(id, merged.get(id)));
        return ordered;
    }

    /**
     * "random" in the first slot and then the ids in the order of all().
     */
    public static List<String> ids() {
        List<String> ids = new ArrayList<>();
        ids.add(PoolData.RANDOM);
        ids.addAll(all().keySet());
        return ids;
    }

    /**
     * True for "random" although get("random") is empty, since no stored pool has that id.
     */
    public static boolean exists(String id) {
        return PoolData.RANDOM.equals(id) || world.containsKey(id) || datapack.containsKey(id);
    }

    public static Optional<PoolData> get(String id) {
        // The world copy wins, as in all().
        PoolData pool = world.get(id);
        return Optional.ofNullable(pool != null ? pool : datapack.get(id));
    }

    public static boolean isFromDatapack(String id) {
        return datapack.containsKey(id);
    }

    public static boolean isInWorld(String id) {
        return world.containsKey(id);
    }

    /**
     * Builds and sorts the full map on each call. "random" is not counted.
     */
    public static int count() {
        return all().size();
    }

    /**
     * The translated name while the pool keeps its default English name, otherwise the name as written.
     */
    public static MutableComponent displayName(String id) {
        String key = "philosopherstouch.pool." + id;
        if (PoolData.RANDOM.equals(id)) {
            return Lang.tr(key);
        }
        Optional<PoolData> pool = get(id);
        if (pool.isEmpty()) {
            return Component.m_237113_(id);
        }
        String name = pool.get().name();
        // Once the name differs from the English default, the typed name shows in every language.
        return Lang.hasKey(key) && Lang.english(key).equals(name) ? Lang.tr(key) : Component.m_237113_(name);
    }

    /**
     * The translated description while the pool keeps its default English one, otherwise the text as written,
     * or a placeholder when there is none.
     */
    public static MutableComponent description(String id) {
        String key = "philosopherstouch.pool." + id + ".desc";
        if (PoolData.RANDOM.equals(id)) {
            return Lang.tr(key);
        }
        String text = get(id).map(PoolData::description).orElse("");
        // Same rule as displayName. An empty description without a matching key shows the
        // placeholder.
        if (Lang.hasKey(key) && Lang.english(key).equals(text)) {
            return Lang.tr(key);
        }
        return text.isEmpty() ? Lang.tr("philosopherstouch.pool.no_description") : Component.m_237113_(text);
    }

    /**
     * Where the pool comes from: random, a data pack, a data pack pool edited in the world, or the world only.
     */
    public static MutableComponent origin(String id) {
        if (PoolData.RANDOM.equals(id)) {
            return Lang.tr("philosopherstouch.pool.origin.random");
        }
        if (isFromDatapack(id)) {
            // "edited" means the id is in both maps.
            return Lang.tr(isInWorld(id) ? "philosopherstouch.pool.origin.edited" : "philosopherstouch.pool.origin.datapack")
                    .m_130940_(ChatFormatting.GRAY);
        }
        return Lang.tr("philosopherstouch.pool.origin.custom").m_130940_(ChatFormatting.GRAY);
    }

    // ---- Changes

    /**
     * Writes (or re-writes) the pool in the world's folder through a temporary file, then keeps it in memory.
     */
    public static void save(PoolData pool) throws IOException {
        if (worldDir == null) {
            throw new IOException("no world is loaded");
        }
        Files.createDirectories(worldDir);
        Path target = worldDir.resolve(pool.id() + ".json");
        // The temp file sits beside the target, so the move stays within one folder.
        Path temp = worldDir.resolve(pool.id() + ".json.tmp");
        JsonObject json = pool.toJson(); // built before the file is opened, so a failure leaves no empty file
        try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        }
        try {
            // An atomic move keeps readers from seeing a half-written file. Where that is
            // unsupported, a plain replacing move is used.
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
        // Memory changes only after the file is in place, so a failed write leaves the stored pool
        // as it was.
        world.put(pool.id(), pool);
        TransmutationPicker.markDirty();
    }

    /**
     * Removes the world's copy of the pool.
     *
     * @return whether a data pack version of the pool remains
     */
    public static boolean delete(String id) throws IOException {
        if (worldDir != null) {
            // A missing file is not an error. With no world loaded, only memory changes.
            Files.deleteIfExists(worldDir.resolve(id + ".json"));
        }
        world.remove(id);
        TransmutationPicker.markDirty();
        // When true, get() serves the data pack version again.
        return datapack.containsKey(id);
    }

    /**
     * The data pack version of a pool, even when the world holds an edited copy.
     */
    public static Optional<PoolData> datapackVersion(String id) {
        // Skips the world copy, so the data pack original stays reachable while an edit exists.
        return Optional.ofNullable(datapack.get(id));
    }
}
