// Stand-in for Minecraft 1.20.1 (net.minecraft.core): registry in insertion order; filled on first read.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    @Nullable
    private Runnable bootstrap;

    /** {@code bootstrap} (may be null) registers the content; it runs before the first read. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    protected void ready() {
        Runnable run = bootstrap;
        if (run != null) {
            bootstrap = null;
            run.run();
        }
    }

    /**
     * Unlike the game's MappedRegistry, this stub has no frozen state, so register still accepts
     * new ids after the registry has been read.
     */
    @Override
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    @Override
    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        ready();
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        ready();
        return byId.containsKey(id);
    }

    @Override
    @Nullable
    public ResourceLocation m_7981_(T value) {
        ready();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().m_135782_();
    }

    @Override
    public Stream<T> m_123024_() {
        ready();
        return byId.values().stream().map(Holder.Reference::m_203334_);
    }

    @Override
    public Iterator<T> iterator() {
        return m_123024_().iterator();
    }

    @Override
    public Set<ResourceLocation> keySet() {
        ready();
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        ready();
        return Optional.ofNullable(byId.get(id));
    }
}
