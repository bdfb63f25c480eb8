// Stand-in for Minecraft 1.20.1 (net.minecraft.core): a registry of values by id, iterated in id order.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    @Nullable
    ResourceLocation m_7981_(T value);

    Stream<T> m_123024_();

    T register(ResourceLocation id, T value);

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);
}
