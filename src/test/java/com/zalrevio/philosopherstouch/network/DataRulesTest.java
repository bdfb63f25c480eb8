/*
 * Checks the rules for the data the jobs pass around. Preset lines and pool entries are parsed and
 * clamped, pools round-trip through JSON, and the editor and settings packets round-trip through a
 * FriendlyByteBuf and enforce their list limits. It also checks how new pool ids are made free and
 * how PoolStore merges built-in, datapack and world pools. Packets are written into a fresh Netty
 * heap buffer and read back from the same buffer, so a matching record proves that write and read
 * agree field by field. Only the id and store tests need a running Game.
 */
package com.zalrevio.philosopherstouch.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zalrevio.philosopherstouch.Game;
import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.zalrevio.philosopherstouch.preset.Preset;
import com.zalrevio.philosopherstouch.preset.Presets;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Rules of the data the jobs pass around: presets, pools, their store, the packets and new pool ids. */
class DataRulesTest {
    /**
     * The world folder for pool files, which take the place of datapack pools with the same id.
     */
    private static final String POOLS = "world/serverconfig/philosopherstouch/pools/";

    private static FriendlyByteBuf buf() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    /**
     * The writer fills the buffer and it is returned at read index 0, so the next read starts at
     * the first byte written.
     */
    private static FriendlyByteBuf written(Consumer<FriendlyByteBuf> writer) {
        FriendlyByteBuf buf = buf();
        writer.accept(buf);
        return buf;
    }

    private static PoolData.Entry entry(String raw) {
        return PoolData.Entry.parse(raw);
    }

    /**
     * A pool with a weighted block and non-zero chances, so the round trips cover every field.
     */
    private static PoolData sample() {
        return new PoolData("gems", "Gems", "Shiny", 0.3, 0.05, List.of(entry("minecraft:gold_block*3"), entry("minecraft:stone")),
                List.of(entry("minecraft:zombie*2")), List.of(entry("minecraft:wither")));
    }

    @Test
    void presetParse() {
        // The preset name and the pool name are lower-cased, "2-5" sets both mob bounds, and "off"
        // becomes false.
        Preset p = Preset.parse("Mild: chance=0.5 pool=Treasure size=40 mobs=2-5 bosses=off mutation=0.03");
        assertEquals(new Preset("mild", OptionalDouble.of(0.5), "treasure", OptionalInt.of(40), OptionalInt.of(2),
                OptionalInt.of(5), false, OptionalDouble.of(0.03)), p);
        // A single mobs value sets both min and max, and "yes" counts as on.
        Preset single = Preset.parse("one: mobs=5 bosses=yes");
        assertEquals(List.of(5, 5, true), List.of(single.minMobs().getAsInt(), single.maxMobs().getAsInt(), single.bosses()));
        // Settings that are left out stay empty or null, so applying the preset leaves them alone.
        Preset empty = Preset.parse("bare:");
        assertTrue(empty.chance().isEmpty() && empty.pool() == null && empty.size().isEmpty() && empty.bosses() == null);
        // Each bad line must throw with this text. "custom" is refused as a name, and both a
        // negative number and one too big for an int are reported as not a number.
        String[][] refused = {{"no colon", "missing ':'"}, {"custom: size=5", "bad preset name"}, {"a b: size=5", "bad preset name"},
            {"x: chance=2", "chance must be between 0 and 1"}, {"x: size=0", "size must be between 1 and 100000"},
            {"x: mobs=8-3", "max is smaller than min"}, {"x: mobs=-3", "is not a number"}, {"x: bosses=maybe", "on or off"},
            {"x: colour=red", "unknown setting 'colour'"}, {"x: =5", "should look like setting=value"},
            {"x: size=99999999999", "is not a number"}, {"x: pool=a-b", "bad pool name"}, {"x: mutation=", "is not a number"}};
        for (String[] r : refused) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Preset.parse(r[0]), r[0]);
            assertTrue(e.getMessage().contains(r[1]), r[0] + " -> " + e.getMessage());
        }
        // Whole percents drop the decimals, while 0.333 keeps one place as 33.3%.
        assertEquals(List.of("7%", "29%", "33.3%", "100%"),
                List.of(Presets.percent(0.07), Presets.percent(0.29), Presets.percent(0.333), Presets.percent(1)));
    }

    @Test
    void poolDataEntriesAndJson() {
        // Spaces around * are allowed and a missing namespace means minecraft. Weights are kept
        // between 1 and 10 by parse and by the constructor alike, so 0 gives 1 and both 50 and 11
        // give 10.
        assertEquals(new PoolData.Entry(new ResourceLocation("minecraft:stone"), 4), entry("minecraft:stone * 4"));
        assertEquals(new PoolData.Entry(new ResourceLocation("minecraft:stone"), 1), entry("stone"));
        assertEquals(List.of(1, 10, 10), List.of(entry("minecraft:stone*0").weight(), entry("minecraft:stone*50").weight(),
                new PoolData.Entry(new ResourceLocation("minecraft:stone"), 11).weight()));
        for (String bad : new String[] {"minecraft:stone*", "minecraft:stone*x", "Bad Id", "minecraft:a*b*2"}) {
            assertThrows(IllegalArgumentException.class, () -> entry(bad), bad);
        }
        // toString leaves out weight 1 and adds the namespace.
        assertEquals(List.of("minecraft:stone", "minecraft:stone*3"), List.of(entry("minecraft:stone*1").toString(), entry("stone*3").toString()));

        PoolData pool = sample();
        // The pool survives a trip to JSON text and back, and an empty object gives the empty pool
        // with its id as name.
        assertEquals(pool, PoolData.fromJson("gems", JsonParser.parseString(pool.toJson().toString()).getAsJsonObject()));
        PoolData defaults = PoolData.fromJson("bare", new JsonObject());
        assertEquals(PoolData.empty("bare", "bare"), defaults);
        // The name loses its § sign and outer spaces and is cut to 32 characters. A null
        // description becomes "", and chances are held between 0 and 1, with NaN becoming 0.
        PoolData clamped = new PoolData("c", " §a" + "n".repeat(40) + " ", null, 1.5, Double.NaN, List.of(), List.of(), List.of());
        assertEquals(List.of("an" + "n".repeat(30), "", 1.0, 0.0),
                List.of(clamped.name(), clamped.description(), clamped.mobChance(), clamped.bossChance()));
        assertEquals(0.0, new PoolData("c", "c", "", -0.2, 0, List.of(), List.of(), List.of()).mobChance());

        JsonObject json = new JsonObject();
        JsonArray blocks = new JsonArray();
        // Exactly MAX_ENTRIES blocks are accepted, and one more makes fromJson throw.
        for (int i = 0; i < PoolData.MAX_ENTRIES; i++) {
            blocks.add("minecraft:b" + i);
        }
        json.add("blocks", blocks);
        assertEquals(PoolData.MAX_ENTRIES, PoolData.fromJson("big", json).blocks().size());
        blocks.add("minecraft:one_more");
        assertThrows(JsonParseException.class, () -> PoolData.fromJson("big", json));
        JsonObject badEntry = JsonParser.parseString("{\"mobs\": [\"minecraft:zombie\", \"Bad Id\"]}").getAsJsonObject();
        // The error message starts with the name of the list that held the bad id.
        assertTrue(assertThrows(JsonParseException.class, () -> PoolData.fromJson("x", badEntry)).getMessage().startsWith("mobs:"));
    }

    @Test
    void packetRoundTripsAndLimits() {
        PoolData pool = sample();
        EditorActionPacket save = new EditorActionPacket(EditorActionPacket.Action.SAVE, "gems", pool);
        assertEquals(save, EditorActionPacket.read(written(save::write)));
        // USE carries no pool, and the null still round-trips.
        EditorActionPacket use = new EditorActionPacket(EditorActionPacket.Action.USE, "gems", null);
        assertEquals(use, EditorActionPacket.read(written(use::write)));

        EditorStatePacket state = new EditorStatePacket(EditorStatePacket.Open.POOLS, "random", "gems",
                List.of(new EditorStatePacket.Summary("random", "Random", true, EditorStatePacket.Origin.RANDOM),
                        new EditorStatePacket.Summary("gems", "Gems", false, EditorStatePacket.Origin.EDITED)), pool);
        assertEquals(state, EditorStatePacket.read(written(state::write)));
        // 257 summaries can be written, but reading refuses more than 256.
        List<EditorStatePacket.Summary> many = Collections.nCopies(257,
                new EditorStatePacket.Summary("a", "A", false, EditorStatePacket.Origin.CUSTOM));
        EditorStatePacket tooMany = new EditorStatePacket(EditorStatePacket.Open.NONE, "random", "a", many, null);
        assertThrows(IllegalArgumentException.class, () -> EditorStatePacket.read(written(tooMany::write)));

        SettingsActionPacket swarm = SettingsActionPacket.ints(SettingsActionPacket.Action.SWARM, 3, 8);
        assertEquals(swarm, SettingsActionPacket.read(written(swarm::write)));
        SettingsActionPacket preset = SettingsActionPacket.text(SettingsActionPacket.Action.PRESET, "lucky");
        assertEquals(preset, SettingsActionPacket.read(written(preset::write)));

        List<SettingsStatePacket.Choice> choices = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            choices.add(new SettingsStatePacket.Choice("p" + i, Component.m_237113_("P" + i), Component.m_237113_("d")));
        }
        SettingsStatePacket settings = new SettingsStatePacket(true, "lucky", choices.subList(0, 2), 0.25, 40, 2, 5, false,
                0.03, true, 1.5, 10L, "treasure", choices, Component.m_237113_("dims"), 8, Component.m_237113_("Lodestone"),
                true, 3, 7);
        // Of the 300 pool choices written, only the first 256 come back. The packets are compared
        // by toString.
        SettingsStatePacket read = SettingsStatePacket.read(written(settings::write));
        assertEquals(256, read.pools().size());
        assertEquals(new SettingsStatePacket(true, "lucky", choices.subList(0, 2), 0.25, 40, 2, 5, false, 0.03, true, 1.5, 10L,
                "treasure", choices.subList(0, 256), Component.m_237113_("dims"), 8, Component.m_237113_("Lodestone"), true, 3, 7)
                .toString(), read.toString());

        FriendlyByteBuf longList = buf();
        // A hand-built pool buffer holds three strings, two doubles and then a list count one
        // above MAX_ENTRIES, which read refuses before reading any entry.
        longList.m_130072_("x", 32).m_130072_("X", 128).m_130072_("", 512).writeDouble(0).writeDouble(0);
        longList.m_130130_(PoolData.MAX_ENTRIES + 1);
        assertThrows(IllegalArgumentException.class, () -> PoolData.read(longList));
        FriendlyByteBuf longChoices = buf();
        // A settings buffer whose first choice list claims 257 entries is refused.
        longChoices.writeBoolean(true).m_130072_("p", 32).m_130130_(257);
        assertThrows(IllegalArgumentException.class, () -> SettingsStatePacket.read(longChoices));
    }

    @Test
    void freeIds() {
        try (Game g = new Game()) {
            // With pool and pool_2 already taken, ids are made lower-case, accents are stripped
            // and other characters become underscores. "!!!" falls back to pool and gets the next
            // free number, 3. An id already used, such as treasure, gets "_2". The words random
            // and custom get "_pool" added. Long names are cut to 28 characters.
            g.run("/transmute pool create pool", "/transmute pool create pool_2");
            assertEquals("le_monde_d_en_haut", EditorService.freeId("Le Monde d'en Haut"));
            assertEquals("pool_3", EditorService.freeId("!!!"));
            assertEquals("treasure_2", EditorService.freeId("Treasure"));
            assertEquals("random_pool", EditorService.freeId("  Random "));
            assertEquals("custom_pool", EditorService.freeId("CUSTOM"));
            assertEquals("a".repeat(28), EditorService.freeId("a".repeat(40)));
            assertEquals("creme_brulee", EditorService.freeId("Crème brûlée"));
        }
    }

    @Test
    void poolStoreOrderAndOverride() throws Exception {
        String pack = "world/datapacks/extra/data/philosopherstouch/pools/";
        try (Game g = new Game(pack + "zeta.json", "{}", pack + "alpha.json", "{}", pack + "random.json", "{}",
                POOLS + "treasure.json", "{\"name\": \"World Treasure\"}", POOLS + "mine.json", "{\"name\": \"Mine\"}",
                POOLS + "Bad-Name.json", "{}", POOLS + "broken.json", "{\"blocks\": 5")) {
            // The built-in pools come first in fixed order, then the rest by id. The datapack
            // random pool, Bad-Name and the broken file are left out.
            assertEquals(List.of("explosive", "treasure", "nether", "end", "monsters", "alpha", "mine", "zeta"),
                    new ArrayList<>(PoolStore.all().keySet()));
            // ids() still starts with random, even though all() and get() have no random pool.
            assertEquals("random", PoolStore.ids().get(0));
            // The world copy of treasure takes the place of the datapack copy, while
            // datapackVersion still gives the datapack one.
            assertEquals("World Treasure", PoolStore.get("treasure").orElseThrow().name());
            assertEquals("World Treasure", PoolStore.all().get("treasure").name());
            assertEquals("Treasure", PoolStore.datapackVersion("treasure").orElseThrow().name());
            assertTrue(PoolStore.isFromDatapack("treasure") && PoolStore.isInWorld("treasure") && !PoolStore.isFromDatapack("mine"));
            // Deleting the world copy brings the datapack treasure back.
            assertTrue(PoolStore.delete("treasure"));
            assertEquals("Treasure", PoolStore.get("treasure").orElseThrow().name());
            // After delete, mine is gone, and the broken pool file never loaded.
            assertFalse(PoolStore.delete("mine") || PoolStore.exists("mine") || PoolStore.exists("broken"));
            assertNull(PoolStore.get("random").orElse(null));
        }
    }
}
