// Stand-in for Forge 47 (net.minecraftforge.forgespi.language): a mod's entry in its mods.toml.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
