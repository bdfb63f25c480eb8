// Stand-in for Forge 47 (net.minecraftforge.fml.config): one config file of a mod (type, spec, file, loaded data).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.nio.file.Path;
import java.util.Locale;
import javax.annotation.Nullable;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type {
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final ModContainer container;
    @Nullable
    private CommentedConfig configData;

    /** File name {@code <modid>-<type>.toml}; the config is handed to {@link ConfigTracker}. */
    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModId() + "-" + type.extension() + ".toml";
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** The loaded file config (a CommentedFileConfig), null while not loaded. */
    @Nullable
    public CommentedConfig getConfigData() {
        return configData;
    }

    public Path getFullPath() {
        return ((FileConfig) configData).getNioPath();
    }

    ModContainer getContainer() {
        return container;
    }

    void setConfigData(@Nullable CommentedConfig data) {
        configData = data;
        spec.acceptConfig(data);
    }
}
