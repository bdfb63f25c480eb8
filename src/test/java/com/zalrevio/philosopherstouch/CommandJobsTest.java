/*
 * Runs the /transmute commands against a started game and checks the text they print, the pool
 * files they write and the status afterwards. Each test gets its own Game, because JUnit creates a
 * new instance per test method and the field is built with it. quit closes that Game after each
 * test, which shuts the host and deletes its run dir.
 */
package com.zalrevio.philosopherstouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1-14: the /transmute commands, typed by the player of a started game. */
class CommandJobsTest {
    private final Game g = new Game();

    @AfterEach
    void quit() {
        g.close();
    }

    @Test
    void job01_help() {
        // Each help page is checked by one line it must contain, one page per topic.
        assertTrue(g.run("/transmute").contains("/transmute status - What is on"));
        assertTrue(g.run("/transmute help settings").contains("/transmute settings size <blocks>"));
        assertTrue(g.run("/transmute help pools").contains("/transmute pool create <new>"));
        assertTrue(g.run("/transmute help actions").contains("/transmute start mob <mob>"));
        // With permission level 0, help hides the operator lines and no suggestion is offered for
        // /trans. The regex strips the echoed lines starting with '>', so nothing may be left.
        g.host.player().permissionLevel = 0;
        assertFalse(g.run("/transmute help").contains("/transmute status"));
        assertEquals("", g.run("suggest /trans").replaceAll("(?m)^>.*\\n", ""));
    }

    @Test
    void job02_status() {
        // Size 20 makes the started block read "0 of 20 blocks", and changing a setting turns the
        // preset to custom.
        String out = g.run("/transmute settings size 20", "/transmute start block minecraft:gold_block 3 63 3",
                "/transmute status");
        assertTrue(out.contains("Philosopher's Touch: on, preset custom, pool Random"), out);
        assertTrue(out.contains("Chance 100%, size 20, swarm 6-30, bosses on"), out);
        assertTrue(out.contains("Running: 1, summoned mobs: 0, started since the server started: 1"), out);
        assertTrue(out.contains("Gold Block (0 of 20 blocks) at 3, 63, 3 in minecraft:overworld"), out);
    }

    @Test
    void job03_switch() {
        assertTrue(g.run("/transmute off").contains("Transmutations are now off."));
        // While off, a break shows no action bar line. After /transmute on, the next break does,
        // since the chance is 100% as job02 shows.
        assertFalse(g.run("break 3 63 3", "/transmute status").contains("[action bar]"));
        assertTrue(g.run("/transmute status").contains("Philosopher's Touch: off,"));
        assertTrue(g.run("/transmute on").contains("Transmutations are now on."));
        assertTrue(g.run("break 5 63 5").contains("[action bar]"));
    }

    @Test
    void job04_presets() {
        String list = g.run("/transmute preset");
        assertTrue(list.contains("> challenge - The default") && list.contains("  lucky - Rare"), list);
        // The "list" key is rewritten in the config file with a later modified time, and "tick"
        // lets the game pick up the edit. The line without ':' is reported and skipped. Lucky is
        // redefined: chance=0.05 shows as 5%, pool=treasure as Treasure, mobs=2-5 as swarm 2-5.
        g.config("list", "[\"lucky: chance=0.05 pool=treasure size=40 mobs=2-5\", \"broken line\"]");
        list = g.run("tick", "/transmute preset");
        assertTrue(list.contains("Preset line ignored: \"broken line\" (missing ':'"), list);
        assertTrue(g.run("/transmute preset lucky").contains("Applied the preset lucky"));
        String status = g.run("/transmute status");
        assertTrue(status.contains("on, preset lucky, pool Treasure") && status.contains("Chance 5%, size 40, swarm 2-5, bosses on"), status);
        // An unknown preset is refused and leaves lucky active, but any single setting change
        // after it marks the preset custom.
        assertTrue(g.run("/transmute preset nope").contains("Unknown preset nope") && g.run("/transmute status").contains("preset lucky"));
        assertTrue(g.run("/transmute settings size 41", "/transmute status").contains("preset custom"));
    }

    @Test
    void job05_settings() {
        assertTrue(g.run("/transmute settings").contains("Size: 1200 blocks"));
        // Stone is refused as the quarantine block, and "swarm 9 2" is refused because 2 is below
        // 9. The panel still reading 25% shows that "chance 101" did not change the chance.
        String out = g.run("/transmute settings chance 25", "/transmute settings size 20",
                "/transmute settings swarm 3 8", "/transmute settings bosses off", "/transmute settings mutation 5",
                "/transmute settings difficulty on", "/transmute settings quarantine 8",
                "/transmute settings quarantine block minecraft:lodestone",
                "/transmute settings quarantine block minecraft:stone", "/transmute settings swarm 9 2",
                "/transmute settings chance 101");
        assertTrue(out.contains("Stone cannot be the quarantine block") && out.contains("cannot be larger"), out);
        String panel = g.run("/transmute settings");
        for (String line : new String[] {"Chance: 25%", "Size: 20 blocks", "Swarm: 3-8 mobs", "Bosses: off", "Mutation: 5%",
                "Difficulty: on", "Quarantine: 8 blocks around Lodestone"}) {
            assertTrue(panel.contains(line), line + " in " + panel);
        }
        // A boolean setting given without on or off prints its usage line.
        assertTrue(g.run("/transmute settings bosses").contains("Usage: /transmute settings bosses on|off"));
    }

    @Test
    void job06_poolListAndInfo() {
        String list = g.run("/transmute pool");
        // The active pool is marked with "> " and the others with two spaces, and the two pairs
        // checked are in alphabetical order of id.
        assertTrue(list.contains("> random Random") && list.contains("  treasure Treasure: Ores"), list);
        assertTrue(list.indexOf("explosive") < list.indexOf("treasure") && list.indexOf("end The End") < list.indexOf("monsters"));
        String info = g.run("/transmute pool info treasure");
        // Pool entries are listed as id*weight, as in coal_ore*4.
        assertTrue(info.contains("Pool treasure: Treasure (from a data pack)") && info.contains("minecraft:coal_ore*4")
                && info.contains("Swarm chance 10%"), info);
    }

    @Test
    void job07_activePool() {
        assertTrue(g.run("/transmute pool use nether").contains("now come from the pool Nether"));
        assertTrue(g.run("/transmute pool use nope").contains("Unknown pool nope"));
        assertTrue(g.run("/transmute pool").contains("> nether Nether") && g.run("/transmute status").contains("pool Nether"));
    }

    @Test
    void job08_poolEditing() {
        // Gold is added at weight 3 and then set to 7, and the zombie is added and then removed,
        // so mobs ends empty. The swarm chance of 40 is written as mob_chance 0.4.
        String out = g.run("/transmute pool create mine", "/transmute pool add mine block minecraft:gold_block 3",
                "/transmute pool add mine block minecraft:iron_block 4", "/transmute pool add mine mob minecraft:zombie",
                "/transmute pool add mine boss minecraft:wither",
                "/transmute pool weight mine block minecraft:gold_block 7", "/transmute pool remove mine mob minecraft:zombie",
                "/transmute pool rename mine Golden", "/transmute pool chance mine swarm 40",
                "/transmute pool create copy treasure");
        assertTrue(out.contains("Created the pool mine") && out.contains("as a copy of treasure"), out);
        // Whitespace is stripped so the check does not depend on how the JSON is indented.
        String json = g.read(Game.POOLS + "mine.json").replaceAll("\\s", "");
        assertTrue(json.contains("\"name\":\"Golden\"") && json.contains("\"mob_chance\":0.4")
                && json.contains("\"blocks\":[\"minecraft:gold_block*7\",\"minecraft:iron_block*4\"]") && json.contains("\"mobs\":[]")
                && json.contains("\"bosses\":[\"minecraft:wither\"]"), json);
        assertTrue(g.read(Game.POOLS + "copy.json").contains("minecraft:coal_ore*4"));
        // Creating an existing pool again only prints a message naming it, and the saved name
        // Golden stays in the file.
        assertTrue(g.run("/transmute pool create mine").contains("mine"));
        assertTrue(g.read(Game.POOLS + "mine.json").contains("Golden"));
    }

    @Test
    void job09_poolDeleteAndReset() {
        // Adding stone to the data-pack pool treasure writes a treasure.json override. Resetting
        // it deletes that file and drops the stone, and deleting treasure is refused.
        g.run("/transmute pool create mine", "/transmute pool add treasure block minecraft:stone");
        assertTrue(Files.exists(g.dir.resolve(Game.POOLS + "treasure.json")));
        assertTrue(g.run("/transmute pool delete mine").contains("Deleted the pool mine."));
        assertFalse(Files.exists(g.dir.resolve(Game.POOLS + "mine.json")));
        assertTrue(g.run("/transmute pool reset treasure").contains("back to its original"));
        assertFalse(Files.exists(g.dir.resolve(Game.POOLS + "treasure.json")));
        assertFalse(g.run("/transmute pool info treasure").contains("minecraft:stone"));
        assertTrue(g.run("/transmute pool delete treasure").contains("cannot be deleted"));
        assertFalse(g.run("/transmute pool").contains("mine"));
    }

    @Test
    void job10_dimensionPools() {
        String list = g.run("/transmute pool dimension");
        // The default dimension lines map the_end to The End and the_nether to Nether.
        assertTrue(list.contains("minecraft:the_end → The End") && list.contains("minecraft:the_nether → Nether"), list);
        assertTrue(g.run("/transmute pool dimension minecraft:the_nether").contains("the_nether uses the pool Nether"));
        // Setting the_nether to random removes its line rather than storing "random". The unknown
        // pool nope is refused and leaves overworld → Treasure in place.
        String out = g.run("/transmute pool dimension minecraft:overworld treasure",
                "/transmute pool dimension minecraft:the_nether random", "/transmute pool dimension minecraft:overworld nope");
        assertTrue(out.contains("Unknown pool nope"), out);
        out = g.run("/transmute pool dimension");
        assertTrue(out.contains("minecraft:the_end → The End") && out.contains("minecraft:overworld → Treasure") && !out.contains("Nether"), out);
    }

    @Test
    void job11_oneOffStarts() {
        // With no position, starts land at 0, 64, 0, so "~5 ~-1 ~" becomes 5, 63, 0. The zombie
        // swarm defaults to 10 mobs, and bare "/transmute start" only prints usage, so 4 are
        // running.
        String out = g.run("/transmute settings size 20", "/transmute start block minecraft:gold_block",
                "/transmute start mob minecraft:zombie", "/transmute start random ~5 ~-1 ~", "/transmute start",
                "/transmute start mob minecraft:creeper 2 8 64 8", "/transmute status");
        for (String line : new String[] {"Started Gold Block (0 of 20 blocks) at 0, 64, 0.", "Started Zombie swarm (0 of 10) at 0, 64, 0.",
                " at 5, 63, 0.", "Usage: /transmute start random|block|mob", "Started Creeper swarm (0 of 2) at 8, 64, 8.", "Running: 4,"}) {
            assertTrue(out.contains(line), line + " in " + out);
        }
    }

    @Test
    void job12_stopDespawnReset() {
        String out = g.run("/transmute start block minecraft:gold_block 3 63 3", "/transmute stop", "/transmute status");
        assertTrue(out.contains("Stopped 1 transmutations.") && out.contains("Running: 0,"), out);
        // Twenty ticks let all 3 creepers of the swarm spawn before despawn removes them, leaving
        // one entity in total.
        assertTrue(g.run("/transmute start mob minecraft:zombie 3 8 64 8", "tick 20", "/transmute despawn")
                .contains("Removed 3 summoned mobs"));
        assertTrue(g.run("entities").contains("total 1"));
        g.run("/transmute settings size 20", "/transmute off");
        // A reset without "confirm" changes nothing: the switch stays off and the preset custom.
        assertTrue(g.run("/transmute reset", "/transmute status").contains("Philosopher's Touch: off, preset custom"));
        assertTrue(g.run("/transmute reset confirm").contains("put the settings back to the challenge preset"));
        String status = g.run("/transmute status");
        // The confirmed reset restores every default, giving the challenge preset, the switch on
        // and size 1200.
        assertTrue(status.contains("Philosopher's Touch: on, preset challenge") && status.contains("size 1200,"), status);
    }

    @Test
    void job13_editorOpen() {
        g.run("/transmute editor");
        // Two escapes close the screen opened by each editor command.
        assertTrue(g.run("screen").contains("screen PoolEditorScreen") && g.run("screen").contains("\"Transmutations: ON\""));
        g.run("esc", "esc");
        assertTrue(g.run("/transmute editor treasure", "screen").contains("\"Pool: Treasure\""));
        assertTrue(g.run("/transmute editor nope").contains("Unknown pool nope"));
        g.run("esc", "esc");
        // Once remoteChannels is emptied, the command answers that the editor needs the mod on the
        // client and opens no screen.
        g.host.player().f_8906_.f_9742_.remoteChannels.clear();
        assertTrue(g.run("/transmute editor").contains("The editor needs the mod on your client"));
        assertFalse(g.run("screen").contains("PoolEditorScreen"));
    }

    @Test
    void job14_completion() {
        g.run("/transmute pool create mine", "/transmute pool add mine block minecraft:gold_block");
        String pools = g.run("suggest /transmute pool use ");
        assertTrue(pools.contains("random") && pools.contains("treasure") && pools.contains("mine"), pools);
        assertTrue(g.run("suggest /transmute preset ").contains("lucky"));
        String blocks = g.run("suggest /transmute settings quarantine block ");
        // The trailing "\n" matches only the exact id minecraft:stone, not longer ids that start
        // with it.
        assertTrue(blocks.contains("minecraft:lodestone") && !blocks.contains("minecraft:stone\n"), blocks);
        // Remove suggestions list only what the pool holds, here just the gold block that was
        // added.
        assertEquals("> suggest /transmute pool remove mine block\nminecraft:gold_block\n",
                g.run("suggest /transmute pool remove mine block "));
        String mobs = g.run("suggest /transmute start mob minecraft:z");
        assertTrue(mobs.contains("minecraft:zombie") && !mobs.contains("minecraft:player"), mobs);
    }
}
