/*
 * Checks the rules the gameplay jobs rest on by calling the mod's classes directly instead of
 * going through chat. It covers: chat prefixes, atomic config writes, the quarantine sphere, when
 * transmutations end, manager eviction with a shared block budget, weighted picks and legacy
 * config import. Every test except chatPrefix needs a live Game, because the config, registries
 * and levels exist only while one is open. TouchConfig.set changes the live config of that Game,
 * so values set in one test carry on through the rest of it.
 */
package com.zalrevio.philosopherstouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrevio.philosopherstouch.transmutation.BlockTransmutation;
import com.zalrevio.philosopherstouch.transmutation.SwarmTransmutation;
import com.zalrevio.philosopherstouch.transmutation.Transmutation;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: chat syntax, config writes, quarantine, the manager, transmutations, picks, import. */
class RulesTest {

    private static Block block(String id) {
        // Looks the block up in a registry by its id.
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    private static BlockState gold() {
        // Gives the gold block as a BlockState for the transmutations below.
        return block("minecraft:gold_block").m_49966_();
    }

    private static ServerLevel overworld(Game g) {
        return g.host.server().m_129783_();
    }

    /**
     * Ticks the transmutation, passing 200 each time, until it reports finished, and returns how
     * many ticks that took. The 5000 cap keeps a run that never ends from hanging the test; it
     * returns 5000 and fails the assertEquals instead.
     */
    private static int ticksToFinish(Transmutation t, ServerLevel level) {
        int n = 0;
        while (!t.isFinished() && n < 5000) {
            t.tick(level, 200);
            n++;
        }
        return n;
    }

    @Test
    void chatPrefix() {
        // A command with no placeholder comes back whole.
        assertEquals("/transmute status", Chat.prefix("/transmute status"));
        // A prefix stops before the first part in angle brackets, in square brackets or with |
        // alternatives, and keeps the space before it. For example "/pt x [a] <b>" gives "/pt x ".
        assertEquals("/transmute pool use ", Chat.prefix("/transmute pool use <pool>"));
        assertEquals("/transmute editor ", Chat.prefix("/transmute editor [<pool>]"));
        assertEquals("/transmute pool add ", Chat.prefix("/transmute pool add <pool> block|mob|boss <id> [<weight>]"));
        assertEquals("/transmute start ", Chat.prefix("/transmute start random|block|mob"));
        assertEquals("/transmute settings bosses ", Chat.prefix("/transmute settings bosses on|off"));
        assertEquals("/pt set ", Chat.prefix("/pt set <a|b>"));
        assertEquals("/pt x ", Chat.prefix("/pt x [a] <b>"));
    }

    @Test
    void configApply() throws Exception {
        try (Game g = new Game()) {
            // A LinkedHashMap keeps the changes in the order they were put in.
            Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new java.util.LinkedHashMap<>();
            changes.put(TouchConfig.MAX_BLOCKS, 55);
            changes.put(TouchConfig.ENABLED, false);
            // Both values are applied together, and the rewritten file still holds its comments,
            // such as "#Master switch".
            assertTrue(TouchConfig.apply(changes));
            assertEquals(55, TouchConfig.MAX_BLOCKS.get());
            assertFalse(TouchConfig.ENABLED.get());
            String file = g.read(Game.CONFIG);
            assertTrue(file.contains("maxBlocks = 55") && file.contains("enabled = false") && file.contains("#Master switch"));
            // Putting a directory where the ".tmp" file would go makes every write fail. In each
            // case the file text and the live value stay at 55, and set returns false.
            Files.createDirectories(g.dir.resolve(Game.CONFIG + ".tmp"));
            assertFalse(TouchConfig.set(TouchConfig.MAX_BLOCKS, 66));
            assertEquals(file, g.read(Game.CONFIG));
            assertEquals(55, TouchConfig.MAX_BLOCKS.get());
            // The settings command reports the same failure in chat and does not change the value.
            assertTrue(g.run("/transmute settings size 77").contains("Could not write the config file"));
            assertEquals(55, TouchConfig.MAX_BLOCKS.get());
        }
    }

    @Test
    void quarantineSphere() {
        try (Game g = new Game()) {
            ServerLevel level = overworld(g);
            g.run("place -1 64 1 minecraft:brewing_stand", "place 40 64 40 minecraft:lodestone", "/transmute settings quarantine 8");
            // With radius 8 around the stand at -1 64 1, the protected area is a sphere. 4 69 4 is
            // inside (5² + 5² + 3² = 59 ≤ 64) while 4 69 7 is outside (5² + 5² + 6² = 86). Along
            // each axis, 8 away is inside and 9 away is outside. The lodestone does not protect
            // the block next to it here.
            int[][] inside = {{4, 69, 4}, {7, 64, 1}, {-1, 72, 1}, {-9, 64, 1}, {-1, 64, -7}, {-1, 56, 1}};
            int[][] outside = {{4, 69, 7}, {8, 64, 1}, {-1, 73, 1}, {-10, 64, 1}, {41, 64, 40}};
            for (int[] p : inside) {
                assertTrue(Quarantine.isProtected(level, new BlockPos(p[0], p[1], p[2])), List.of(p[0], p[1], p[2]).toString());
            }
            for (int[] p : outside) {
                assertFalse(Quarantine.isProtected(level, new BlockPos(p[0], p[1], p[2])), List.of(p[0], p[1], p[2]).toString());
            }
            // A block near the stand's x and z in another dimension is not protected.
            assertFalse(Quarantine.isProtected(g.host.server().m_129880_(net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.DIMENSION, new ResourceLocation("minecraft:the_nether"))),
                    new BlockPos(0, 64, 1)));
            // Radius 0 turns quarantine off even right next to the stand.
            g.run("/transmute settings quarantine 0");
            assertFalse(Quarantine.isProtected(level, new BlockPos(0, 64, 1)));
        }
    }

    @Test
    void transmutationEnds() {
        try (Game g = new Game()) {
            ServerLevel level = overworld(g);
            EntityType<?> zombie = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft:zombie"));
            // With 5 as the size, a normal spread finishes in 3 ticks with all 5 blocks placed.
            TouchConfig.set(TouchConfig.MAX_BLOCKS, 5);
            BlockTransmutation full = new BlockTransmutation(level, new BlockPos(0, 63, 0), gold(), null);
            assertEquals(3, ticksToFinish(full, level));
            assertEquals(5, full.progress());
            // A spread started at height 200 places nothing, yet still ends after 3 ticks instead
            // of running on.
            BlockTransmutation stranded = new BlockTransmutation(level, new BlockPos(0, 200, 0), gold(), null);
            assertEquals(3, ticksToFinish(stranded, level));
            assertEquals(0, stranded.progress());
            // A swarm of 3 zombies needs 13 ticks to finish.
            SwarmTransmutation swarm = new SwarmTransmutation(level, new BlockPos(8, 64, 8), zombie, 3, false);
            assertEquals(13, ticksToFinish(swarm, level));
            assertEquals(3, swarm.progress());
            // A swarm of 100 at height 200 spawns none and gives up after 205 ticks with progress
            // 0.
            SwarmTransmutation floating = new SwarmTransmutation(level, new BlockPos(0, 200, 0), zombie, 100, false);
            assertEquals(205, ticksToFinish(floating, level));
            assertEquals(0, floating.progress());
            // With a 5 second lifetime and both intervals at 200 ticks, both kinds end at tick
            // 101, one tick after the 100-tick lifetime.
            TouchConfig.set(TouchConfig.MAX_LIFETIME_SECONDS, 5);
            TouchConfig.set(TouchConfig.STEP_INTERVAL_TICKS, 200);
            TouchConfig.set(TouchConfig.SPAWN_INTERVAL_TICKS, 200);
            assertEquals(101, ticksToFinish(new BlockTransmutation(level, new BlockPos(9, 63, 0), gold(), null), level));
            assertEquals(101, ticksToFinish(new SwarmTransmutation(level, new BlockPos(9, 64, 9), zombie, 3, false), level));
        }
    }

    @Test
    void managerEvictionAndSharedBudget() {
        try (Game g = new Game()) {
            ServerLevel level = overworld(g);
            // Two active at most, and four blocks a tick shared between all of them, with the
            // adaptive throttle off so the split stays fixed.
            TouchConfig.set(TouchConfig.MAX_ACTIVE_TRANSMUTATIONS, 2);
            TouchConfig.set(TouchConfig.GLOBAL_BLOCKS_PER_TICK, 4);
            TouchConfig.set(TouchConfig.ADAPTIVE_THROTTLE, false);
            BlockTransmutation[] t = new BlockTransmutation[5];
            for (int i = 0; i < 3; i++) {
                t[i] = new BlockTransmutation(level, new BlockPos(i * 30, 63, 0), gold(), null);
                TransmutationManager.begin(level, t[i]);
            }
            // The third begin pushes out the oldest one, which ends with progress 0. active()
            // lists the rest in start order.
            assertTrue(t[0].isFinished());
            assertEquals(List.of(t[1], t[2]), TransmutationManager.active());
            g.run("tick 2");
            // Four blocks a tick split over two transmutations is 2 each, so 2 ticks make 4 each.
            assertEquals(List.of(0, 4, 4), List.of(t[0].progress(), t[1].progress(), t[2].progress()));
            TouchConfig.set(TouchConfig.MAX_ACTIVE_TRANSMUTATIONS, 12);
            for (int i = 3; i < 5; i++) {
                t[i] = new BlockTransmutation(level, new BlockPos(i * 30, 63, 0), gold(), null);
                TransmutationManager.begin(level, t[i]);
            }
            g.run("tick 2");
            // With four active the budget gives 1 each per tick. So t[1] and t[2] go from 4 to 6
            // and the new ones reach 2.
            assertEquals(List.of(6, 6, 2, 2), List.of(t[1].progress(), t[2].progress(), t[3].progress(), t[4].progress()));
        }
    }

    @Test
    void weightedPick() {
        try (Game g = new Game()) {
            g.run("/transmute pool create w", "/transmute pool add w block minecraft:gold_block 1",
                    "/transmute pool add w block minecraft:iron_block 1", "/transmute pool add w block minecraft:diamond_block 2");
            // The fixed seed 7 makes the 4000 draws the same on every run.
            RandomSource random = RandomSource.m_216335_(7);
            Map<Block, Integer> counts = new HashMap<>();
            for (int i = 0; i < 4000; i++) {
                counts.merge(TransmutationPicker.mutationBlock(overworld(g), "w", block("minecraft:stone"), random).m_60734_(), 1, Integer::sum);
            }
            // Weights 1, 1 and 2 add up to 4, so 4000 draws should give about 1000, 1000 and 2000.
            // The allowed error is 120 or 150.
            assertEquals(3, counts.size(), counts.toString());
            assertEquals(1000, counts.get(block("minecraft:gold_block")), 120);
            assertEquals(1000, counts.get(block("minecraft:iron_block")), 120);
            assertEquals(2000, counts.get(block("minecraft:diamond_block")), 150);
            // A pick for a diamond block never gives diamond back; it gives another entry or null.
            for (int i = 0; i < 200; i++) {
                BlockState next = TransmutationPicker.mutationBlock(overworld(g), "w", block("minecraft:diamond_block"), random);
                assertTrue(next == null || !next.m_60713_(block("minecraft:diamond_block")));
            }
        }
    }

    @Test
    void legacyImport() {
        String legacy = """
                [general]
                triggerChance = 0
                activePool = "Bad Pool"
                maxActiveInfections = 2.7
                [spread]
                maxBlocksPerInfection = 0
                [blocks]
                featured = ["minecraft:tnt"]
                [mobs]
                minMobs = "five"
                [pools.treasure]
                mobChance = 1
                blocks = ["minecraft:gold_block*3", "bad id!"]
                [pools.explosive]
                [pools.monsters]
                mobChance = 0.9
                [pools.end]
                blocks = ["minecraft:stone"]
                """;
        // An existing world pool named monsters is kept and not replaced by the legacy section.
        try (Game g = new Game("config/blockinfection-common.toml", legacy, Game.POOLS + "monsters.json", "{\"name\": \"Kept\"}")) {
            String config = g.read(Game.CONFIG);
            // Bad legacy values are fixed on import: "Bad Pool" becomes random, 2.7 becomes 2, the
            // zero block size becomes 1200, and the text "five" becomes 6 for minMobs.
            for (String line : new String[] {"triggerChance = 0.0", "activePool = \"random\"", "maxActiveTransmutations = 2",
                    "maxBlocks = 1200", "featured = [\"minecraft:tnt\"]", "minMobs = 6", "importBlockInfectionConfig = false"}) {
                assertTrue(config.contains(line), line);
            }
            // Whitespace is taken out so the JSON checks do not depend on how it is laid out.
            // Treasure keeps its mob chance and the valid block, drops "bad id!", and has a
            // minecraft:cow*2 entry.
            String treasure = g.read(Game.POOLS + "treasure.json").replaceAll("\\s", "");
            assertTrue(treasure.contains("\"mob_chance\":1.0") && treasure.contains("\"blocks\":[\"minecraft:gold_block*3\"]")
                    && treasure.contains("\"minecraft:cow*2\""), treasure);
            // Neither the empty explosive section nor the end section is written as a pool file.
            assertFalse(Files.exists(g.dir.resolve(Game.POOLS + "explosive.json")) || Files.exists(g.dir.resolve(Game.POOLS + "end.json")));
            assertFalse(g.read(Game.POOLS + "monsters.json").contains("0.9"));
            // Once the switch is off, running the importer again with a new legacy file leaves the
            // config as it was.
            g.write("config/blockinfection-common.toml", "[general]\ntriggerChance = 0.5\n");
            LegacyConfigImporter.runIfNeeded();
            assertEquals(config, g.read(Game.CONFIG));
        }
        // A legacy file that cannot be parsed leaves the defaults, such as triggerChance 1.0, and
        // still turns the import switch off.
        try (Game g = new Game("config/blockinfection-common.toml", "[general\ntriggerChance = = 0.5\n")) {
            String config = g.read(Game.CONFIG);
            assertTrue(config.contains("triggerChance = 1.0") && config.contains("importBlockInfectionConfig = false"), config);
        }
    }
}
