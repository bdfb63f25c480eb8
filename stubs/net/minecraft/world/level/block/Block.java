// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block): a block with the few properties the mod asks,
// one state per block. Ids come from BuiltInRegistries.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class Block implements ItemLike {
    public final float destroySpeed;
    public final boolean air;
    public final boolean blockEntity;
    public final boolean collision;
    public final boolean solidRender;
    public final boolean replaceable;
    public final boolean poi;
    public final boolean hasItem;
    private final BlockState defaultState = new BlockState(this);

    /**
     * Flags: a = air, e = block entity, n = no collision, t = collision but not a solid render,
     * r = replaceable, p = point of interest, i = no item form.
     */
    public Block(float destroySpeed, String flags) {
        this.destroySpeed = destroySpeed;
        air = flags.indexOf('a') >= 0;
        blockEntity = flags.indexOf('e') >= 0;
        collision = flags.indexOf('n') < 0;
        solidRender = collision && flags.indexOf('t') < 0;
        replaceable = flags.indexOf('r') >= 0;
        poi = flags.indexOf('p') >= 0;
        hasItem = flags.indexOf('i') < 0;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public FluidState fluidState() {
        return Fluid.EMPTY.defaultFluidState();
    }

    @Override
    public Item m_5456_() {
        return Items.byBlock(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(getDescriptionId());
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
