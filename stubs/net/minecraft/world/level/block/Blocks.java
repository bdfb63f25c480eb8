// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block): the block table, registered in id order.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds only the blocks in TABLE, each with one state and fixed flags; Minecraft's table is far
 * larger and most of its blocks have many states.
 */
public final class Blocks {
    /**
     * id, destroy speed (-1 = unbreakable), flags (see Block): a air, e block entity, n no collision,
     * t not a solid render, r replaceable, p point of interest, i no item form; w / l water / lava.
     */
    private static final String TABLE = """
            air 0 anri
            amethyst_block 1.5
            ancient_debris 30
            barrier -1 t
            basalt 1.25
            bedrock -1
            bell 5 et
            blackstone 1.5
            bookshelf 1.5
            brewing_stand 0.5 ept
            chain_command_block -1 e
            chest 2.5 et
            coal_ore 3
            cobblestone 2
            cobweb 4 n
            command_block -1 e
            copper_block 3
            crimson_nylium 0.4
            crying_obsidian 50
            deepslate 3
            diamond_block 5
            diamond_ore 3
            dirt 0.5
            dragon_egg 3 t
            emerald_block 5
            emerald_ore 3
            end_gateway -1 eni
            end_portal -1 eni
            end_portal_frame -1 t
            end_stone 3
            end_stone_bricks 3
            furnace 3.5 e
            glass 0.3 t
            glowstone 0.3
            gold_block 3
            gold_ore 3
            grass 0 nr
            grass_block 0.6
            gravel 0.6
            hay_block 0.5
            honey_block 0 t
            ice 0.5 t
            infested_stone 0.75
            iron_block 5
            iron_ore 3
            jigsaw -1 e
            lapis_block 3
            lava 100 nril
            light -1 nr
            lightning_rod 3 pt
            lodestone 3.5 p
            magma_block 0.5
            melon 1
            moss_block 0.1
            mud 0.5
            nether_gold_ore 3
            nether_portal -1 ni
            nether_quartz_ore 3
            netherrack 0.4
            oak_leaves 0.2 t
            oak_log 2
            oak_planks 2
            obsidian 50
            packed_ice 0.5
            poppy 0 n
            powder_snow 0.25 n
            pumpkin 1
            purpur_block 1.5
            redstone_block 5
            reinforced_deepslate 55
            repeating_command_block -1 e
            respawn_anchor 50
            sand 0.5
            sculk 0.2
            shroomlight 1
            slime_block 0 t
            soul_sand 0.5
            soul_soil 0.5
            spawner 5 et
            sponge 0.6
            stone 1.5
            structure_block -1 e
            structure_void 0 nr
            tnt 0
            torch 0 n
            warped_nylium 0.4
            water 100 nriw
            """;
    private static final Map<String, Block> BY_NAME = register();

    public static final Block AIR = BY_NAME.get("air");
    public static final Block BEDROCK = BY_NAME.get("bedrock");
    public static final Block STONE = BY_NAME.get("stone");
    public static final Block DIRT = BY_NAME.get("dirt");
    public static final Block GRASS_BLOCK = BY_NAME.get("grass_block");
    public static final Block NETHERRACK = BY_NAME.get("netherrack");
    public static final Block END_STONE = BY_NAME.get("end_stone");
    public static final Block f_50077_ = BY_NAME.get("tnt");

    /** Loads the table (BuiltInRegistries calls it before the first read of the block registry). */
    public static void bootstrap() {
    }

    /**
     * The TreeMap registers blocks in alphabetical id order, so numeric registry ids differ from
     * Minecraft's, which follow declaration order.
     */
    private static Map<String, Block> register() {
        Map<String, Block> blocks = new TreeMap<>();
        for (String line : TABLE.strip().split("\n")) {
            String[] cols = line.strip().split(" ");
            float speed = Float.parseFloat(cols[1]);
            String flags = cols.length > 2 ? cols[2] : "";
            blocks.put(cols[0], flags.indexOf('w') >= 0 ? new LiquidBlock(Fluid.WATER, speed, flags)
                    : flags.indexOf('l') >= 0 ? new LiquidBlock(Fluid.LAVA, speed, flags)
                    : new Block(speed, flags));
        }
        blocks.forEach((id, block) -> BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block));
        return blocks;
    }
}
