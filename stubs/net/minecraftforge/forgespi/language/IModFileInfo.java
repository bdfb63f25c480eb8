// Stand-in for Forge 47 (net.minecraftforge.forgespi.language): what ModList knows of a mod file.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
