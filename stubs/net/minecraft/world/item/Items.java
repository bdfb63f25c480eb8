// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): the item table: a block item for each block with
// an item form, the plain items the mod names, and a spawn egg per entity type that has one; in id order.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class Items {
    private static final String PLAIN = """
            air apple armor_stand arrow bow chest_minecart command_block_minecart dragon_breath egg end_crystal
            ender_eye ender_pearl experience_bottle fire_charge firework_rocket furnace_minecart glow_item_frame
            gold_ingot hopper_minecart item_frame lava_bucket lead lingering_potion minecart name_tag oak_boat
            oak_chest_boat oak_sign painting shulker_shell snowball spectral_arrow splash_potion tnt_minecart trident
            water_bucket wither_skeleton_skull zombie_head""";
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private static final Map<String, Item> BY_NAME = register();

    public static final Item f_41830_ = BY_NAME.get("sand");
    public static final Item f_41852_ = BY_NAME.get("air");
    public static final Item f_41904_ = BY_NAME.get("glass");
    public static final Item f_41996_ = BY_NAME.get("tnt");
    public static final Item f_42263_ = BY_NAME.get("structure_void");
    public static final Item f_42276_ = BY_NAME.get("grass_block");
    public static final Item f_42410_ = BY_NAME.get("apple");
    public static final Item f_42411_ = BY_NAME.get("bow");
    public static final Item f_42412_ = BY_NAME.get("arrow");
    public static final Item f_42417_ = BY_NAME.get("gold_ingot");
    public static final Item f_42438_ = BY_NAME.get("oak_sign");
    public static final Item f_42449_ = BY_NAME.get("minecart");
    public static final Item f_42452_ = BY_NAME.get("snowball");
    public static final Item f_42453_ = BY_NAME.get("oak_boat");
    public static final Item f_42487_ = BY_NAME.get("painting");
    public static final Item f_42519_ = BY_NAME.get("chest_minecart");
    public static final Item f_42520_ = BY_NAME.get("furnace_minecart");
    public static final Item f_42521_ = BY_NAME.get("egg");
    public static final Item f_42545_ = BY_NAME.get("ender_eye");
    public static final Item f_42555_ = BY_NAME.get("creeper_spawn_egg");
    public static final Item f_42562_ = BY_NAME.get("evoker_spawn_egg");
    public static final Item f_42584_ = BY_NAME.get("ender_pearl");
    public static final Item f_42612_ = BY_NAME.get("experience_bottle");
    public static final Item f_42613_ = BY_NAME.get("fire_charge");
    public static final Item f_42617_ = BY_NAME.get("item_frame");
    public static final Item f_42622_ = BY_NAME.get("llama_spawn_egg");
    public static final Item f_42650_ = BY_NAME.get("armor_stand");
    public static final Item f_42655_ = BY_NAME.get("lead");
    public static final Item f_42656_ = BY_NAME.get("name_tag");
    public static final Item f_42657_ = BY_NAME.get("command_block_minecart");
    public static final Item f_42679_ = BY_NAME.get("wither_skeleton_skull");
    public static final Item f_42681_ = BY_NAME.get("zombie_head");
    public static final Item f_42688_ = BY_NAME.get("firework_rocket");
    public static final Item f_42693_ = BY_NAME.get("tnt_minecart");
    public static final Item f_42694_ = BY_NAME.get("hopper_minecart");
    public static final Item f_42713_ = BY_NAME.get("trident");
    public static final Item f_42729_ = BY_NAME.get("end_crystal");
    public static final Item f_42735_ = BY_NAME.get("dragon_breath");
    public static final Item f_42736_ = BY_NAME.get("splash_potion");
    public static final Item f_42737_ = BY_NAME.get("spectral_arrow");
    public static final Item f_42739_ = BY_NAME.get("lingering_potion");
    public static final Item f_42748_ = BY_NAME.get("shulker_shell");
    public static final Item f_151041_ = BY_NAME.get("lightning_rod");
    public static final Item f_151063_ = BY_NAME.get("glow_item_frame");
    public static final Item f_220207_ = BY_NAME.get("oak_chest_boat");

    /** Loads the table (BuiltInRegistries calls it before the first read of the item registry). */
    public static void bootstrap() {
    }

    /** The block's item form, or air. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, f_41852_);
    }

    private static Map<String, Item> register() {
        Map<String, Item> items = new TreeMap<>();
        for (String id : PLAIN.strip().split("\\s+")) {
            items.put(id, new Item());
        }
        for (Block block : BuiltInRegistries.f_256975_) {
            if (block.hasItem) {
                Item item = new Item();
                items.put(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), item);
                BY_BLOCK.put(block, item);
            }
        }
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (type.hasSpawnEgg()) {
                items.put(BuiltInRegistries.f_256780_.m_7981_(type).m_135815_() + "_spawn_egg", new SpawnEggItem(type));
            }
        }
        // Ids go into the registry alphabetically, not in the game's declaration order, so numeric
        // item ids differ from the game's.
        items.forEach((id, item) -> BuiltInRegistries.ITEM.register(new ResourceLocation(id), item));
        return items;
    }
}
