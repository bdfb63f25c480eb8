// Stand-in for Forge 47 (net.minecraftforge.fml.loading.moddiscovery): a mod file on the class path,
// a folder or a jar (read through a zip file system).
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModFile implements IModFile, IModFileInfo {
    private final Path root;

    public ModFile(Path file) throws IOException {
        root = Files.isDirectory(file) ? file : FileSystems.newFileSystem(file).getPath("/");
    }

    /** The folder, or the root of the jar. */
    public Path getRoot() {
        return root;
    }

    @Override
    public Path findResource(String... path) {
        Path found = root;
        for (String part : path) {
            found = found.resolve(part);
        }
        return found;
    }

    @Override
    public IModFile getFile() {
        return this;
    }
}
