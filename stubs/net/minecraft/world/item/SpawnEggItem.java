// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): a spawn egg, found by its entity type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    public SpawnEggItem(EntityType<?> type) {
        BY_ID.put(type, this);
    }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        Items.bootstrap();
        return BY_ID.get(type);
    }
}
