// Stand-in for Forge 47 (net.minecraftforge.fml.config): loads the mods' config files, watches them for
// changes on disk and fires the mod bus config events.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    /** What each loaded config's file held when it was last loaded or saved. */
    private final Map<ModConfig, Snapshot> loaded = new ConcurrentHashMap<>();

    private record Snapshot(FileTime time, byte[] content) {
    }

    private ConfigTracker() {
        // Every night-config config keeps its keys in file order, so a file a mod rewrites stays in order.
        Config.setInsertionOrderPreserved(true);
    }

    void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Opens {@code <dir>/<file name>} of every config of this type (created when missing), corrects it, fires Loading. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs) {
            if (config.getType() != type) {
                continue;
            }
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(dir.resolve(config.getFileName()), TomlFormat.instance())
                    .sync().preserveInsertionOrder().onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                    .writingMode(WritingMode.REPLACE).build();
            data.load();
            config.setConfigData(data);
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
            data.save();
            remember(config);
        }
    }

    /** Reloads every config whose file changed on disk since it was last loaded or saved, and fires Reloading. */
    public void checkForChanges() {
        for (Map.Entry<ModConfig, Snapshot> entry : loaded.entrySet()) {
            ModConfig config = entry.getKey();
            Path file = config.getFullPath();
            try {
                FileTime time = Files.getLastModifiedTime(file);
                if (time.equals(entry.getValue().time())) {
                    continue;
                }
                byte[] content = Files.readAllBytes(file);
                loaded.put(config, new Snapshot(time, content));
                if (Arrays.equals(content, entry.getValue().content())) {
                    continue;
                }
                ((CommentedFileConfig) config.getConfigData()).load();
                config.setConfigData(config.getConfigData());
                remember(config);
                config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Failed to reload config file {}", file, e);
            }
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type && loaded.remove(config) != null) {
                ((CommentedFileConfig) config.getConfigData()).close();
                config.setConfigData(null);
            }
        }
    }

    private void remember(ModConfig config) {
        Path file = config.getFullPath();
        try {
            loaded.put(config, new Snapshot(Files.getLastModifiedTime(file), Files.readAllBytes(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
