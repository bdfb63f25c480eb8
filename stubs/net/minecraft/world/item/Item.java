// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): an item; its id comes from BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item implements ItemLike {
    @Override
    public Item m_5456_() {
        return this;
    }
}
