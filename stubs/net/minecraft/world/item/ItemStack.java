// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): an item and a count.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;
    /**
     * The count is fixed in this stub, unlike the game's ItemStack, whose count can change.
     */
    private final int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }
}
