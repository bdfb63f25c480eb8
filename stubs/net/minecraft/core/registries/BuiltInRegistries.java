// Stand-in for Minecraft 1.20.1 (net.minecraft.core.registries): the block, item and entity type registries,
// filled from the content tables (Blocks, Items, EntityType) on first read.
package net.minecraft.core.registries;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ =
            new DefaultedMappedRegistry<>("air", Registries.f_256747_, Blocks::bootstrap);
    public static final DefaultedRegistry<EntityType<?>> f_256780_ =
            new DefaultedMappedRegistry<>("pig", Registries.f_256939_, EntityType::bootstrap);
    public static final DefaultedRegistry<Item> ITEM = new DefaultedMappedRegistry<>("air", Registries.ITEM, Items::bootstrap);
    /**
     * Only three registries sit in this map, so byKey gives null for the sound event, point of
     * interest and dimension keys, which the game does have.
     */
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY =
            Map.of(Registries.f_256747_, f_256975_, Registries.f_256939_, f_256780_, Registries.ITEM, ITEM);

    @Nullable
    public static Registry<?> byKey(ResourceKey<?> registryKey) {
        return BY_KEY.get(registryKey);
    }
}
