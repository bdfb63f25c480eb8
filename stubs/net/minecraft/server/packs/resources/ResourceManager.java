// Stand-in for Minecraft 1.20.1 (net.minecraft.server.packs.resources): the data packs' files, each pack a
// `data` folder (later packs win for the same id).
package net.minecraft.server.packs.resources;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;

/**
 * This stub is a class over plain data folders, unlike the game's ResourceManager, which is an
 * interface over the loaded packs.
 */
public class ResourceManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<Path> dataRoots;

    public ResourceManager(List<Path> dataRoots) {
        this.dataRoots = List.copyOf(dataRoots);
    }

    /** Files under data/&lt;ns&gt;/&lt;folder&gt;/ of every pack, keyed "ns:folder/..." (the top pack's file wins). */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (Path root : dataRoots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                    String namespace = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = (folder + "/" + base.relativize(file)).replace('\\', '/');
                            ResourceLocation id = ResourceLocation.m_214293_(namespace, path);
                            if (id == null) {
                                LOGGER.warn("Invalid path in pack: {}:{}, ignoring", namespace, path);
                            } else if (filter.test(id)) {
                                out.put(id, new Resource(file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
