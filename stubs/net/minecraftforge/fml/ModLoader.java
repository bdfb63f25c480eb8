// Stand-in for Forge 47 (net.minecraftforge.fml): finds the mods on the class path by their
// META-INF/mods.toml, finds each mod's @Mod class in its file and constructs it.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class ModLoader {
    private static final String MOD_ANNOTATION = "L" + Mod.class.getName().replace('.', '/') + ";";
    private static boolean loaded;

    /** Loads the mods once; later calls do nothing. */
    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        try {
            List<ModFile> files = new ArrayList<>();
            List<ModContainer> mods = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                ModFile file = new ModFile(rootOf(url));
                CommentedConfig toml;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = TomlFormat.instance().createParser().parse(reader);
                }
                List<Config> entries = toml.getOrElse("mods", List.of());
                // Only modId and displayName are read here, unlike Forge, which also reads each
                // mod's version and dependencies and rejects entries that fail them.
                for (Config entry : entries) {
                    String id = entry.get("modId");
                    ModContainer container = new ModContainer(new ModInfo(id, entry.getOrElse("displayName", id)));
                    // Two entries with one id are both constructed here, and the later replaces
                    // the earlier in ModList; Forge refuses duplicate mod ids.
                    ModList.get().add(file, container);
                    files.add(file);
                    mods.add(container);
                }
            }
            // Construction is all that happens here: no setup or other lifecycle events reach the
            // mod buses, unlike Forge, which dispatches them after construction.
            for (int i = 0; i < mods.size(); i++) {
                construct(findModClass(files.get(i).getRoot(), mods.get(i).getModId(), loader), mods.get(i));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder or jar holding META-INF/mods.toml. */
    private static Path rootOf(URL modsToml) throws IOException {
        String url = modsToml.toString();
        try {
            if (url.startsWith("jar:")) {
                return Path.of(new URI(url.substring("jar:".length(), url.indexOf("!/"))));
            }
            return Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Bad mods.toml location " + url, e);
        }
    }

    private static Class<?> findModClass(Path root, String modId, ClassLoader loader) throws IOException {
        String separator = root.getFileSystem().getSeparator();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // Only classes naming the annotation in their constant pool are loaded.
                if (!new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                    continue;
                }
                String relative = root.relativize(path).toString();
                String name = relative.substring(0, relative.length() - ".class".length()).replace(separator, ".");
                try {
                    Class<?> type = Class.forName(name, false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        return type;
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    // not a class of this class path
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(container);
        try {
            try {
                modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                modClass.getDeclaredConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }
}
