// Stand-in for Minecraft 1.20.1 (net.minecraft.server.packs.resources): a reload in a prepare and an apply step.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager resources) {
        m_5787_(m_5944_(resources, ProfilerFiller.EMPTY), resources, ProfilerFiller.EMPTY);
    }
}
