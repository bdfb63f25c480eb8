/*
 * Builds the editor's block and entity lists by walking the global registries, keeping only
 * entries that pass each filter and have a drawable icon stack, and pairing each with its display
 * name and a lowercase search key. Both lists go through sorted(), so namespaces() and any
 * namespace grouping in the editor see vanilla entries first. modName() turns a namespace from
 * those lists into a label. The only shared state is the constant icon map.
 */
package com.zalrevio.philosopherstouch.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.ModList;

/** The searchable block and entity lists shown by the editor. */
final class EditorCatalog {
    /**
     * The search field holds the text a filter is meant to match; it is built by search() from the
     * display name and the id, so typing either part finds the entry.
     */
    record Entry(ResourceLocation id, ItemStack icon, Component name, String search) {
        String namespace() {
            return id.m_135827_();
        }
    }

    /* Hand-picked icons for entity types without a spawn egg; any other type falls back to a
       default item. */
    private static final Map<EntityType<?>, Item> ENTITY_ICONS = Map.ofEntries(
        Map.entry(EntityType.f_20515_, Items.f_41996_),
        Map.entry(EntityType.f_20465_, Items.f_151041_),
        Map.entry(EntityType.f_20564_, Items.f_42729_),
        Map.entry(EntityType.f_20529_, Items.f_42650_),
        Map.entry(EntityType.f_20552_, Items.f_42453_),
        Map.entry(EntityType.f_217016_, Items.f_220207_),
        Map.entry(EntityType.f_20469_, Items.f_42449_),
        Map.entry(EntityType.f_20470_, Items.f_42519_),
        Map.entry(EntityType.f_20472_, Items.f_42520_),
        Map.entry(EntityType.f_20473_, Items.f_42694_),
        Map.entry(EntityType.f_20475_, Items.f_42693_),
        Map.entry(EntityType.f_20471_, Items.f_42657_),
        Map.entry(EntityType.f_20474_, Items.f_42449_),
        Map.entry(EntityType.f_20462_, Items.f_42617_),
        Map.entry(EntityType.f_147033_, Items.f_151063_),
        Map.entry(EntityType.f_20506_, Items.f_42487_),
        Map.entry(EntityType.f_20464_, Items.f_42655_),
        Map.entry(EntityType.f_20548_, Items.f_42412_),
        Map.entry(EntityType.f_20478_, Items.f_42737_),
        Map.entry(EntityType.f_20487_, Items.f_42713_),
        Map.entry(EntityType.f_20477_, Items.f_42452_),
        Map.entry(EntityType.f_20483_, Items.f_42521_),
        Map.entry(EntityType.f_20484_, Items.f_42584_),
        Map.entry(EntityType.f_20571_, Items.f_42545_),
        Map.entry(EntityType.f_20485_, Items.f_42612_),
        Map.entry(EntityType.f_20570_, Items.f_42612_),
        Map.entry(EntityType.f_20486_, Items.f_42736_),
        Map.entry(EntityType.f_20451_, Items.f_42688_),
        Map.entry(EntityType.f_20463_, Items.f_42613_),
        Map.entry(EntityType.f_20527_, Items.f_42613_),
        Map.entry(EntityType.f_20561_, Items.f_42735_),
        Map.entry(EntityType.f_20498_, Items.f_42679_),
        Map.entry(EntityType.f_20522_, Items.f_42748_),
        Map.entry(EntityType.f_20467_, Items.f_42622_),
        Map.entry(EntityType.f_20450_, Items.f_41830_),
        Map.entry(EntityType.f_20461_, Items.f_42410_),
        Map.entry(EntityType.f_20476_, Items.f_42739_),
        Map.entry(EntityType.f_20569_, Items.f_42562_),
        Map.entry(EntityType.f_20454_, Items.f_42681_),
        Map.entry(EntityType.f_20459_, Items.f_42411_),
        Map.entry(EntityType.f_147036_, Items.f_42263_),
        Map.entry(EntityType.f_271243_, Items.f_42263_),
        Map.entry(EntityType.f_268573_, Items.f_41904_),
        Map.entry(EntityType.f_268643_, Items.f_42617_),
        Map.entry(EntityType.f_268607_, Items.f_42438_));

    private EditorCatalog() {}

    /**
     * Checks each block's default state, not its other states, so a block is kept or skipped as a
     * whole.
     */
    static List<Entry> blocks() {
        var out = new ArrayList<Entry>();
        for (Block block : BuiltInRegistries.f_256975_) {
            BlockState state = block.m_49966_();
            // Air and blocks with a block entity are left out.
            if (state.m_60795_() || state.m_155947_()) continue;
            // Liquid blocks take their icon from their fluid via getFluid() instead of from the
            // block itself.
            ItemStack icon = block instanceof LiquidBlock liquid
                ? new ItemStack(liquid.getFluid().m_6859_())
                : new ItemStack(block.m_5456_());
            if (icon.m_41619_()) continue; // no item form to draw as an icon
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            Component name = block.m_49954_();
            out.add(new Entry(id, icon, name, search(name, id)));
        }
        return sorted(out);
    }

    static List<Entry> entities() {
        var out = new ArrayList<Entry>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            // Only summonable types are offered.
            if (!type.m_20654_()) continue;
            // The icon is picked in three steps: the Forge spawn egg when fromEntityType finds
            // one, otherwise the hand-picked item from ENTITY_ICONS, otherwise the fixed default
            // item.
            SpawnEggItem egg = ForgeSpawnEggItem.fromEntityType(type);
            ItemStack icon = new ItemStack(egg != null
                ? egg
                : ENTITY_ICONS.getOrDefault(type, Items.f_42656_));
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
            Component name = type.m_20676_();
            out.add(new Entry(id, icon, name, search(name, id)));
        }
        return sorted(out);
    }

    /**
     * Works on a copy, so the caller's list is left unchanged, and returns an immutable list.
     */
    private static List<Entry> sorted(List<Entry> entries) {
        var out = new ArrayList<Entry>(entries);
        // Vanilla first, then grouped by namespace.
        out.sort(Comparator.<Entry, Boolean>comparing(e -> !"minecraft".equals(e.namespace()))
            .thenComparing(Entry::namespace));
        return List.copyOf(out);
    }

    /** Namespaces present, in the order they first appear in the list. */
    static List<String> namespaces(List<Entry> entries) {
        // distinct() keeps first occurrences, so on a list from sorted() this gives "minecraft"
        // first and the rest in alphabetical order.
        return entries.stream().map(Entry::namespace).distinct().toList();
    }

    /** The mod's display name, or the namespace itself when no loaded mod has that id. */
    static String modName(String namespace) {
        // getModContainerById returns an Optional, so an unknown namespace becomes the label
        // itself with no null check.
        return ModList.get().getModContainerById(namespace)
            .map(container -> container.getModInfo().getDisplayName())
            .orElse(namespace);
    }

    private static String search(Component name, ResourceLocation id) {
        // The id prints as namespace:path, so the name "Stone" with id minecraft:stone gives
        // "stone minecraft:stone". Locale.ROOT keeps lowercasing the same whatever the user's
        // locale.
        return (name.getString() + " " + id).toLowerCase(Locale.ROOT);
    }
}
