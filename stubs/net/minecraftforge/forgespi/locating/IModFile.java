// Stand-in for Forge 47 (net.minecraftforge.forgespi.locating): a mod's file (a folder or a jar).
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of the given parts inside the mod file (it may not exist). */
    Path findResource(String... path);
}
