// Stand-in for Forge 47 (net.minecraftforge.common): looks up the spawn egg of an entity type.
package net.minecraftforge.common;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem {
    @Nullable
    public static SpawnEggItem fromEntityType(@Nullable EntityType<?> type) {
        return SpawnEggItem.byId(type);
    }
}
