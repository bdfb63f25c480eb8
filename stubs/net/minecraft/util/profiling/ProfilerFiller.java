// Stand-in for Minecraft 1.20.1 (net.minecraft.util.profiling): the profiler handed to reload steps (records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
