// Stand-in for Minecraft 1.20.1 (net.minecraft.server.packs.resources): something re-read from the data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the whole reload at once, on the calling thread. */
    default void reloadNow(ResourceManager resources) {
    }
}
