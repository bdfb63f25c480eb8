/*
 * Drives the pool editor screen through console lines: clicks at screen coordinates, typed text
 * and key codes. Results are read back from screen dumps, chat output and the saved pool files.
 * Key 259 is GLFW backspace and 257 is enter.
 */
package com.zalrevio.philosopherstouch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 24-25: the editor screen, opened by /transmute editor and used with mouse and keyboard. */
class EditorJobsTest {
    private final Game g = new Game();

    @AfterEach
    void quit() {
        g.close();
    }

    @Test
    void job24_poolTabs() {
        // emerald_block is in at weight 1: lowering it changes nothing
        assertFalse(g.run("/transmute editor treasure", "click 100 43", "type emerald", "click 60 63 right shift", "screen")
                .contains("Unsaved changes"));
        // Seven backspaces clear the filter "emerald" before "gold" is typed, so only gold entries
        // remain and coal_ore is gone.
        String grid = g.run("key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "type gold", "screen");
        assertTrue(grid.contains("item 88 55 minecraft:nether_gold_ore") && !grid.contains("coal_ore"), grid);
        assertTrue(g.run("click 96 63", "click 96 63 right", "click 96 63 right", "click 96 63 right", "click 96 63 right shift", "screen")
                .contains("decorations 88 55 minecraft:nether_gold_ore \"3\""));
        // Escaping with unsaved changes asks first, and answering No keeps the edit so it can be
        // saved.
        assertTrue(g.run("esc", "screen").contains("Discard the changes?"));
        g.click("No");
        assertTrue(g.click("Save").contains("Saved the pool Treasure (treasure)."));
        assertTrue(g.read(Game.POOLS + "treasure.json").contains("\"minecraft:nether_gold_ore*3\""));
        g.click("Pool: Treasure");
        assertTrue(g.run("screen").contains("\"Pool: Nether\""));
        g.run("click 110 19");
        g.click("Mobs");
        g.run("click 100 43", "key 259", "key 259", "key 259", "key 259", "type ravager", "click 60 63");
        assertTrue(g.click("Save").contains("Saved the pool Nether (nether)."));
        assertTrue(g.read(Game.POOLS + "nether.json").replaceAll("\\s", "").contains("\"bosses\":[\"minecraft:wither\",\"minecraft:ravager\"]"));
    }

    @Test
    void job25_mainTab() {
        g.run("/transmute editor");
        assertTrue(g.click("Transmutations: ON").contains("Transmutations are now off."));
        String screen = g.run("/transmute settings size 77", "tick", "screen");
        assertTrue(screen.contains("\"Transmutations: OFF\"") && screen.contains("value=\"77\""), screen);
        // Two backspaces clear "77", then 55 is entered, and the change reaches the config the
        // same way as the size command.
        assertTrue(g.run("click 100 153", "key 259", "key 259", "type 55", "key 257").contains("Size set to 55 blocks."));
        assertTrue(g.run("/transmute status").contains("size 55,"));
        g.run("/transmute start mob minecraft:zombie 100 30 64 30", "tick 20");
        assertTrue(g.click("Stop (1)").contains("Stopped 1 transmutations."));
        g.click("Pool: Random");
        // The Use button after the pool button switches the active pool to Explosive.
        assertTrue(g.click("Use").contains("Transmutations now come from the pool Explosive."));
        g.run("tick");
        g.click("Reset");
        assertTrue(g.run("screen").contains("Reset everything?"));
        // The second Reset confirms the reset dialog, after which the screen shows the defaults:
        // on, pool Random, size 1200.
        assertTrue(g.click("Reset").contains("put the settings back"));
        String screen2 = g.run("tick", "screen");
        assertTrue(screen2.contains("\"Transmutations: ON\"") && screen2.contains("\"Pool: Random\"") && screen2.contains("value=\"1200\""), screen2);
    }
}
