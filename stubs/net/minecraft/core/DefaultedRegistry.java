// Stand-in for Minecraft 1.20.1 (net.minecraft.core): a registry answering unknown ids and values with its default.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
