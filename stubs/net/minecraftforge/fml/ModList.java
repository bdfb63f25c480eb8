// Stand-in for Forge 47 (net.minecraftforge.fml): the loaded mods and their files.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModFile> files = new LinkedHashMap<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList() {
        // The game and the loader are mods too (their files are not on the stand-in's class path).
        containers.put("minecraft", new ModContainer(new ModInfo("minecraft", "Minecraft")));
        containers.put("forge", new ModContainer(new ModInfo("forge", "Forge")));
    }

    public static ModList get() {
        return INSTANCE;
    }

    @Nullable
    public IModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /** The {@code data} folder of each mod file that has one (data packs). */
    public List<Path> dataRoots() {
        return roots("data");
    }

    /** The {@code assets} folder of each mod file that has one. */
    public List<Path> assetRoots() {
        return roots("assets");
    }

    void add(ModFile file, ModContainer container) {
        files.put(container.getModId(), file);
        containers.put(container.getModId(), container);
    }

    private List<Path> roots(String folder) {
        List<Path> roots = new ArrayList<>();
        for (ModFile file : files.values().stream().distinct().toList()) {
            Path root = file.findResource(folder);
            if (Files.isDirectory(root)) {
                roots.add(root);
            }
        }
        return roots;
    }
}
