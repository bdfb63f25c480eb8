/*
 * Drives a whole started game through the Game test harness by sending chat commands and
 * console-style lines, then checks what they print, which blocks end up where, and what lands in
 * config and pool files. Each job opens its own Game in try-with-resources, so no job sees another
 * job's world or config. Config edits made through g.config are followed by a "tick" before the
 * next check, because the new values are only seen from then on (see job22). The two helpers read
 * single values back out of the text that g.run returns.
 */
package com.zalrevio.philosopherstouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;

/** Jobs 15-23: what breaking blocks, ticking and editing files do in a started game. */
class GameplayJobsTest {

    /** The value printed by a one-value line such as {@code count} or {@code block}. */
    private static String value(Game g, String line) {
        // g.run returns the command's whole output, and the wanted value sits on its second line.
        // If the output is shorter than that, an empty string comes back, so the assertEquals
        // fails instead of throwing.
        return g.run(line).lines().skip(1).findFirst().orElse("");
    }

    /**
     * The pattern looks for the counter of how many transmutations were started since the server
     * started. The assertTrue stops the job before m.group(1) is read when the status lacks that
     * phrase, because group after a failed find throws.
     */
    private static String started(Game g) {
        Matcher m = Pattern.compile("started since the server started: (\\d+)").matcher(g.run("/transmute status"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    void job15_breakingStarts() {
        try (Game g = new Game()) {
            // A player breaking a plain block at default settings starts a transmutation, and the
            // action bar line shows it.
            assertTrue(g.run("break 3 63 3").contains("[action bar]"));
            // None of these counts: grass above the ground is broken, the player switches to
            // creative, and a FakePlayer breaks a block. The counter stays at 1.
            g.run("place 5 64 5 minecraft:grass", "break 5 64 5", "gamemode creative");
            ServerLevel level = g.host.server().m_129783_();
            level.destroyBlockBy(new FakePlayer(level, "Quarry"), new BlockPos(7, 63, 7));
            assertEquals("1", started(g));
            // In creative the break still counts, because triggerInCreative is on by default; this
            // is the second start.
            assertTrue(g.run("break 9 63 9").contains("[action bar]"));
            g.config("triggerInCreative", "false");
            // With triggerInCreative off, the creative break at 11 63 11 starts nothing. Back in
            // survival, chance 0 stops the break at 13 63 13. So the counter stays at 2.
            g.run("tick", "break 11 63 11", "gamemode survival", "/transmute settings chance 0", "break 13 63 13");
            assertEquals("2", started(g));
        }
    }

    @Test
    void job16_blockSpread() {
        try (Game g = new Game()) {
            // Fluids get their own cap of 15, separate from the size of 200 set below (checked
            // with water at the end).
            g.config("fluidMaxBlocks", "15");
            String out = g.run("tick", "/transmute settings size 200", "place 4 63 3 minecraft:obsidian",
                    "place 2 63 3 minecraft:chest", "/transmute start block minecraft:gold_block 3 63 3", "tick 10", "player");
            assertTrue(out.contains("[action bar] The ground turns into Gold Block!"), out);
            // After 10 ticks the bar reads 20%, which for a size of 200 means 40 of 200 blocks.
            assertTrue(out.contains("boss bar: Transmutation: Gold Block (20%)"), out);
            g.run("tick 100");
            // After 100 more ticks exactly 200 gold blocks exist, so spread stops at the size. The
            // obsidian, the chest and the dirt under the start are left as they were.
            assertEquals("200", value(g, "count minecraft:gold_block"));
            assertEquals("minecraft:obsidian", value(g, "block 4 63 3"));
            assertEquals("minecraft:chest", value(g, "block 2 63 3"));
            assertEquals("minecraft:dirt", value(g, "block 3 62 3"));
            assertTrue(g.run("/transmute start block minecraft:water 30 63 30").contains("Water (0 of 15 blocks)"));
        }
    }

    @Test
    void job17_swarms() {
        try (Game g = new Game()) {
            // The global cap of 4 holds back the six zombies asked for below, so only 4 appear.
            g.config("globalMobCap", "4");
            g.run("tick", "/transmute start mob minecraft:zombie 6 8 64 8", "tick 60");
            assertTrue(g.run("entities").contains("4 minecraft:zombie [philosopherstouch]"));
            // /transmute despawn removes the zombie swarm before the Wither starts. That is why
            // the output must show the Wither and no zombie at all.
            String out = g.run("/transmute despawn", "/transmute start mob minecraft:wither 1 -8 64 8", "tick 20", "entities");
            assertTrue(out.contains("Boss swarm: 1 × Wither!") && out.contains("1 minecraft:wither [philosopherstouch]")
                    && !out.contains("zombie"), out);
        }
    }

    @Test
    void job18_managerLimits() {
        try (Game g = new Game()) {
            // Only two transmutations may run at once, and all of them share one block per tick.
            g.config("maxActiveTransmutations", "2");
            g.config("globalBlocksPerTick", "1");
            g.run("tick", "/transmute settings size 100");
            g.run("/transmute start block minecraft:gold_block 3 63 3", "/transmute start block minecraft:iron_block 20 63 3",
                    "/transmute start block minecraft:sand 40 63 3");
            String status = g.run("/transmute status");
            // The third start pushes out the oldest, so gold drops out and only iron and sand keep
            // running.
            assertTrue(status.contains("Running: 2,") && !status.contains("Gold Block ("), status);
            assertTrue(g.run("tick 10", "/transmute status").contains("Iron Block (10 of 100 blocks)"));
            g.config("maxLifetimeSeconds", "5");
            // A 5 second lifetime is 5 × 20 = 100 ticks. The 200-tick step interval means no step
            // finishes the run before that.
            g.config("stepIntervalTicks", "200");
            g.run("tick", "/transmute stop", "/transmute start block minecraft:gold_block 3 63 3", "tick 100");
            // After "tick 100" it is still running, and one more tick (101, as in RulesTest) ends
            // it.
            assertTrue(g.run("/transmute status").contains("Running: 1,"));
            assertTrue(g.run("tick", "/transmute status").contains("Running: 0,"));
        }
    }

    @Test
    void job19_quarantine() {
        try (Game g = new Game()) {
            // The brewing stand at 5 64 5 protects 6 63 6, so both the break and the direct start
            // are refused with these messages.
            String out = g.run("place 5 64 5 minecraft:brewing_stand", "break 6 63 6",
                    "/transmute start block minecraft:gold_block 6 63 6");
            assertTrue(out.contains("[action bar] Quarantine: a Brewing Stand protects this area.")
                    && out.contains("6, 63, 6 is protected by a Brewing Stand nearby."), out);
            // A 300-block spread started outside the protected area grows at 23 63 5. It leaves x
            // 12 to 20 on the stand's row as grass, so spread also stops at the quarantine edge.
            g.run("/transmute settings size 300", "/transmute start block minecraft:gold_block 22 63 5", "tick 80");
            assertEquals("minecraft:gold_block", value(g, "block 23 63 5"));
            for (int x = 12; x <= 20; x++) {
                assertEquals("minecraft:grass_block", value(g, "block " + x + " 63 5"), "x=" + x);
            }
        }
    }

    @Test
    void job20_difficulty() {
        try (Game g = new Game()) {
            // Time 240000 is day 10 at 24000 ticks a day, and the ×1.50 factor turns the size of
            // 20 into 30 blocks.
            String out = g.run("/transmute settings size 20", "/transmute settings difficulty on", "time 240000",
                    "/transmute status", "/transmute start block minecraft:gold_block 3 63 3", "tick 20");
            assertTrue(out.contains("Difficulty ×1.50 on day 10") && out.contains("Gold Block (0 of 30 blocks)"), out);
            // The spread really places 30 gold blocks, not just reports them.
            assertEquals("30", value(g, "count minecraft:gold_block"));
        }
    }

    @Test
    void job21_pools() {
        String pool = "{\"name\": \"%s\", \"blocks\": [\"minecraft:gold_block\"]}";
        // Pools come from a datapack folder and from the world folder Game.POOLS, and both are
        // listed next to the built-in treasure pool.
        try (Game g = new Game("world/datapacks/gems/data/philosopherstouch/pools/gems.json", pool.formatted("Gems"),
                Game.POOLS + "mine.json", pool.formatted("Mine"))) {
            String list = g.run("/transmute pool");
            assertTrue(list.contains("gems Gems") && list.contains("mine Mine") && list.contains("treasure Treasure"), list);
            // A pool file added while running is not seen until /reload.
            g.write("world/datapacks/gems/data/philosopherstouch/pools/late.json", pool.formatted("Late"));
            assertFalse(g.run("/transmute pool").contains("late Late"));
            assertTrue(g.run("/reload", "/transmute pool").contains("late Late"));
            String content = g.run("/transmute status");
            // Clearing the blacklist and adding two featured ids changes the pool content count.
            // After the tick only one of the two counts as featured.
            g.config("blockBlacklist", "[]");
            g.config("featured", "[\"minecraft:tnt\", \"minecraft:chest\"]");
            String after = g.run("tick", "/transmute status");
            assertTrue(after.contains("and 1 featured blocks"), after);
            assertNotEquals(content.replaceAll("(?s).*Pool content: (\\d+).*", "$1"),
                    after.replaceAll("(?s).*Pool content: (\\d+).*", "$1"));
        }
    }

    @Test
    void job22_config() {
        // The pre-written config file is read at startup, so size starts at 33.
        try (Game g = new Game(Game.CONFIG, "[spread]\nmaxBlocks = 33\n")) {
            assertTrue(g.run("/transmute status").contains("Chance 100%, size 33,"));
            // Editing the file changes the live value after one tick.
            g.config("maxBlocks", "44");
            assertTrue(g.run("tick", "/transmute status").contains("size 44,"));
            // Changing a setting by command writes it back into the config file.
            g.run("/transmute settings size 20");
            assertTrue(g.read(Game.CONFIG).contains("maxBlocks = 20"));
        }
    }

    @Test
    void job23_legacyImport() {
        String legacy = "[general]\ntriggerChance = 0.5\nmaxActiveInfections = 3\n[spread]\nmaxBlocksPerInfection = 77\n"
                + "[pools.treasure]\nblocks = [\"minecraft:gold_block*5\"]\n";
        // A config file in the older blockinfection format is imported at startup. Its keys are
        // moved to the new names (maxBlocksPerInfection to maxBlocks, maxActiveInfections to
        // maxActiveTransmutations), and the import switch is then turned off.
        try (Game g = new Game("config/blockinfection-common.toml", legacy)) {
            String config = g.read(Game.CONFIG);
            assertTrue(config.contains("triggerChance = 0.5") && config.contains("maxBlocks = 77")
                    && config.contains("maxActiveTransmutations = 3") && config.contains("importBlockInfectionConfig = false"), config);
            // Legacy pool sections become pool JSON files and keep their weights, such as *5.
            assertTrue(g.read(Game.POOLS + "treasure.json").contains("minecraft:gold_block*5"));
            assertTrue(g.run("/transmute pool info treasure").contains("blocks (1): minecraft:gold_block*5"));
        }
    }
}
