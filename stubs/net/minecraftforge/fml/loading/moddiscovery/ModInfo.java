// Stand-in for Forge 47 (net.minecraftforge.fml.loading.moddiscovery): a [[mods]] entry read from mods.toml.
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModInfo;

public record ModInfo(String modId, String displayName) implements IModInfo {
    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
