// Stand-in for Forge 47 (net.minecraftforge.fml.loading): the game folder (<working dir>/run) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
