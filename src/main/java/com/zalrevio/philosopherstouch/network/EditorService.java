/*
 * Serves the editor GUI on the server. Action packets arrive through handle and handleSettings,
 * which check the sender's permission and then either route a setting to TouchSettings or select,
 * use, delete or save a pool, answering with a fresh EditorStatePacket for that player. Watching
 * players are kept in a shared set of UUIDs. tick sends them a SettingsStatePacket when
 * settingsDirty is set, or when the polled running count, mob count or day differs from the last
 * snapshot. settingsState records that snapshot each time it builds a packet, so each poll
 * compares against what was last sent.
 */
package com.zalrevio.philosopherstouch.network;

import com.zalrevio.philosopherstouch.Lang;
import com.zalrevio.philosopherstouch.PhilosophersTouch;
import com.zalrevio.philosopherstouch.PoolCommands;
import com.zalrevio.philosopherstouch.Quarantine;
import com.zalrevio.philosopherstouch.TouchConfig;
import com.zalrevio.philosopherstouch.TouchSettings;
import com.zalrevio.philosopherstouch.TransmutationManager;
import com.zalrevio.philosopherstouch.TransmutationPicker;
import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.zalrevio.philosopherstouch.preset.Presets;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server side of the GUI: watching the players who have it open, answering its requests, and keeping the state pushed to
 * them in step with the world.
 *
 * <p>Settings changes go through {@code TouchSettings}, the same calls the commands use.
 */
public final class EditorService {
    /** Players who have the GUI open: they get the live settings pushed every time something changes. */
    private static final Set<UUID> WATCHERS = new HashSet<>();

    /** A setting changed since the last push, regardless of who changed it. */
    private static volatile boolean settingsDirty;

    /**
     * Counts calls to tick; reset leaves it alone, so the 20-tick polling phase carries on across
     * resets.
     */
    private static long ticks;
    /**
     * The running count comes from a collection size, which is never negative, so -1 makes the
     * first poll after a reset find a change.
     */
    private static int lastRunning = -1;
    private static int lastMobs = -1;
    private static long lastDay = -1L;

    private EditorService() {}

    /**
     * Flags the settings as changed, so everyone watching gets them pushed on the next tick. Safe from any thread.
     */
    public static void markSettingsDirty() {
        // Only sets the flag; the push itself happens in tick on its next run.
        settingsDirty = true;
    }

    /**
     * Forgets every watcher and the snapshot, so a player must open the GUI or send WATCH again to
     * get pushes.
     */
    public static void reset() {
        WATCHERS.clear();
        settingsDirty = false;
        lastRunning = -1;
        lastMobs = -1;
        lastDay = -1L;
    }

    /**
     * Sends the pool state first, on the Pools tab for the given pool or on the Main tab for the
     * active pool when poolId is null. Then it registers the watcher and sends the settings at
     * once rather than waiting for a tick.
     */
    public static void open(ServerPlayer player, @Nullable String poolId) {
        EditorStatePacket.Open tab = poolId == null ? EditorStatePacket.Open.MAIN : EditorStatePacket.Open.POOLS;
        TouchNetwork.sendTo(player, state(tab, poolId != null ? poolId : TransmutationPicker.activePool()));
        WATCHERS.add(player.m_20148_());
        TouchNetwork.sendTo(player, settingsState(player.m_20194_()));
    }

    /**
     * Once a tick: pushes the settings when they are flagged dirty, and every 20 ticks polls the running count, mob count and
     * day for changes. Watchers who left, lost permission or lack the mod are dropped.
     */
    public static void tick(MinecraftServer server) {
        // Counting happens before the empty check, so the phase keeps moving even while nobody
        // watches.
        ticks++;
        if (WATCHERS.isEmpty()) {
            return;
        }
        // A dirty flag skips the poll. Otherwise only ticks divisible by 20 poll: tick 40 polls,
        // tick 41 does not.
        boolean changed = settingsDirty;
        if (!changed && ticks % 20 == 0) {
            changed = TransmutationManager.active().size() != lastRunning
                    || TransmutationManager.trackedMobCount() != lastMobs
                    || TransmutationPicker.day(server) != lastDay;
        }
        if (!changed) {
            return;
        }
        // Cleared before the packet is built, so a mark made while it is built survives and
        // triggers another push on the next tick.
        settingsDirty = false;
        // One packet is built per push and shared by every remaining watcher; building it also
        // refreshes the snapshot.
        SettingsStatePacket packet = settingsState(server);
        // Removing through the iterator lets watchers leave the set during the loop.
        for (Iterator<UUID> watchers = WATCHERS.iterator(); watchers.hasNext();) {
            ServerPlayer player = server.m_6846_().m_11259_(watchers.next());
            // A dropped player comes back only through open or a WATCH action.
            if (player == null || !player.m_20310_(2) || !TouchNetwork.hasMod(player)) {
                watchers.remove();
            } else {
                TouchNetwork.sendTo(player, packet);
            }
        }
    }

    /**
     * Gathers the full settings view from TouchConfig, Presets, PoolStore and TransmutationPicker.
     * As a side effect it stores the running count, mob count and day it reports into the fields
     * tick compares against.
     */
    private static SettingsStatePacket settingsState(MinecraftServer server) {
        // Makes sure the picker is built for this level before its difficulty, day and dimension
        // pools are read.
        TransmutationPicker.ensureBuilt(server.m_129783_());
        lastRunning = TransmutationManager.active().size();
        lastMobs = TransmutationManager.trackedMobCount();
        lastDay = TransmutationPicker.day(server);
        List<SettingsStatePacket.Choice> presets = new ArrayList<>();
        Presets.all().values().forEach(preset -> presets.add(new SettingsStatePacket.Choice(preset.id(),
                Presets.displayName(preset.id()), Presets.description(preset))));
        List<SettingsStatePacket.Choice> pools = new ArrayList<>();
        for (String id : PoolStore.ids()) {
            pools.add(new SettingsStatePacket.Choice(id, PoolStore.displayName(id), PoolStore.description(id)));
        }
        // Uses the fixed none text when no dimension pools are set, else the list from
        // PoolCommands.
        Component dimensions = TransmutationPicker.dimensionPools().isEmpty()
                ? Lang.tr("philosopherstouch.dimension.none")
                : Lang.tr("philosopherstouch.dimension.list", PoolCommands.dimensionList());
        // The quarantine validity flag is false when no quarantine block is set, otherwise
        // whatever canBeQuarantineBlock says about that block.
        return new SettingsStatePacket(TouchConfig.ENABLED.get(),
                Presets.activeId(), presets,
                TouchConfig.TRIGGER_CHANCE.get(),
                TouchConfig.MAX_BLOCKS.get(),
                TouchConfig.MIN_MOBS.get(),
                TouchConfig.MAX_MOBS.get(),
                TouchConfig.BOSSES_ENABLED.get(),
                TouchConfig.MUTATION_CHANCE.get(),
                TouchConfig.PROGRESSIVE.get(),
                TransmutationPicker.difficulty(server), lastDay,
                TransmutationPicker.activePool(), pools, dimensions,
                TouchConfig.QUARANTINE_RADIUS.get(),
                Quarantine.blockName(),
                Quarantine.block().map(Quarantine::canBeQuarantineBlock).orElse(false),
                lastRunning, lastMobs);
    }

    /**
     * UNWATCH is handled before the permission check, so any player can stop watching. Every other
     * action, WATCH included, needs the check, and failing it also drops the player from the
     * watchers.
     */
    public static void handleSettings(SettingsActionPacket packet, @Nullable ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (packet.action() == SettingsActionPacket.Action.UNWATCH) {
            WATCHERS.remove(player.m_20148_());
            return;
        }
        var source = player.m_20203_();
        if (!player.m_20310_(2)) {
            WATCHERS.remove(player.m_20148_());
            source.m_81352_(Lang.tr("philosopherstouch.editor.no_permission"));
            return;
        }
        // Flag actions send 1.0 or 0.0 in number; any non-zero value counts as on.
        boolean on = packet.number() != 0;
        // SIZE and QUARANTINE read first, SWARM reads first and second, PRESET and POOL read text,
        // and CHANCE and MUTATION read the raw number.
        switch (packet.action()) {
            case WATCH -> WATCHERS.add(player.m_20148_());
            case ENABLED -> TouchSettings.setEnabled(source, on);
            case PRESET -> TouchSettings.applyPreset(source, packet.text());
            case CHANCE -> TouchSettings.setChance(source, packet.number());
            case POOL -> TouchSettings.usePool(source, packet.text());
            case SIZE -> TouchSettings.setSize(source, packet.first());
            case SWARM -> TouchSettings.setSwarm(source, packet.first(), packet.second());
            case BOSSES -> TouchSettings.setBosses(source, on);
            case MUTATION -> TouchSettings.setMutation(source, packet.number());
            case DIFFICULTY -> TouchSettings.setDifficulty(source, on);
            case QUARANTINE -> TouchSettings.setQuarantineRadius(source, packet.first());
            case STOP -> TouchSettings.stop(source);
            case DESPAWN -> TouchSettings.despawn(source);
            case RESET -> TouchSettings.reset(source);
            default -> {}
        }
        // A watching sender gets the new settings pushed on the next tick.
        if (WATCHERS.contains(player.m_20148_())) {
            // A sender who just sent WATCH is in the set by now, so they get the current settings
            // on the next tick.
            markSettingsDirty();
        }
    }

    /**
     * Open.NONE keeps the GUI on its current tab and only refreshes its contents.
     */
    private static void refresh(ServerPlayer player, String poolId) {
        TouchNetwork.sendTo(player, state(EditorStatePacket.Open.NONE, poolId));
    }

    private static EditorStatePacket state(EditorStatePacket.Open open, String poolId) {
        // An id the store does not have falls back to the random mode, which is always the first
        // summary in the list.
        String selected = PoolStore.exists(poolId) ? poolId : PoolData.RANDOM;
        List<EditorStatePacket.Summary> pools = new ArrayList<>();
        // "random" is synthetic: it is the mode, not a stored pool.
        pools.add(new EditorStatePacket.Summary(PoolData.RANDOM, "Random", true, EditorStatePacket.Origin.RANDOM));
        PoolStore.all().forEach((id, pool) -> {
            // A pool still carrying its English default name is flagged, so the client can show it translated.
            String key = "philosopherstouch.pool." + id;
            // For example, a pool with id x counts as default-named only when the key
            // philosopherstouch.pool.x exists and its English text equals the stored name exactly.
            boolean defaultName = Lang.hasKey(key) && Lang.english(key).equals(pool.name());
            // Tell the GUI which layer the pool comes from.
            EditorStatePacket.Origin origin = !PoolStore.isFromDatapack(id) ? EditorStatePacket.Origin.CUSTOM
                    : PoolStore.isInWorld(id) ? EditorStatePacket.Origin.EDITED : EditorStatePacket.Origin.DATAPACK;
            pools.add(new EditorStatePacket.Summary(id, pool.name(), defaultName, origin));
        });
        // Full contents travel only for the selected pool; when the store has nothing under that
        // id, the packet carries none.
        return new EditorStatePacket(open, TransmutationPicker.activePool(), selected, pools,
                PoolStore.get(selected).orElse(null));
    }

    /**
     * SELECT, USE and DELETE always end by refreshing the sender, so the GUI shows the server's
     * state.
     */
    public static void handle(EditorActionPacket packet, @Nullable ServerPlayer player) {
        if (player == null) {
            return;
        }
        CommandSourceStack source = player.m_20203_();
        // The permission is checked here, whatever the client shows.
        if (!player.m_20310_(2)) {
            source.m_81352_(Lang.tr("philosopherstouch.editor.no_permission"));
            return;
        }
        String id = packet.poolId();
        switch (packet.action()) {
            case SELECT -> refresh(player, id);
            case USE -> {
                TouchSettings.usePool(source, id);
                // The view stays on the used pool if it exists, otherwise it shows whatever pool
                // is active after TouchSettings ran.
                refresh(player, PoolStore.exists(id) ? id : TransmutationPicker.activePool());
            }
            case DELETE -> {
                // Only pools with a file in the world can be deleted or reset.
                if (PoolData.RANDOM.equals(id) || !PoolStore.isInWorld(id)) {
                    source.m_81352_(Lang.tr("philosopherstouch.pool.cannot_delete", id));
                    refresh(player, id);
                    return;
                }
                // An empty result means the file operation failed; a present one is the message to
                // report.
                Optional<Component> result = PoolCommands.deleteOrResetFile(source, id);
                if (result.isEmpty()) {
                    source.m_81352_(Lang.tr("philosopherstouch.pool.save_failed", id));
                } else {
                    source.m_288197_(result::get, true);
                }
                // The view stays on the pool if it still exists after the file operation,
                // otherwise it moves to the active pool.
                refresh(player, PoolStore.exists(id) ? id : TransmutationPicker.activePool());
            }
            case SAVE, SAVE_NEW -> save(player, source, packet);
            default -> {}
        }
    }

    /**
     * SAVE_NEW derives a fresh id from the name and starts with an empty description. SAVE needs
     * an existing, non-random id and keeps the stored description, so any description from the
     * client is not used.
     */
    private static void save(ServerPlayer player, CommandSourceStack source, EditorActionPacket packet) {
        PoolData data = packet.data();
        // A save without data does nothing, not even a refresh.
        if (data == null) {
            return;
        }
        boolean isNew = packet.action() == EditorActionPacket.Action.SAVE_NEW;
        String id;
        String description;
        if (isNew) {
            // The pool cap is checked only when creating a pool.
            if (PoolStore.count() >= PoolStore.MAX_POOLS) {
                source.m_81352_(Lang.tr("philosopherstouch.pool.too_many_pools", PoolStore.MAX_POOLS));
                return;
            }
            id = freeId(data.name());
            description = "";
        } else {
            id = packet.poolId();
            Optional<PoolData> existing = PoolStore.get(id);
            if (PoolData.RANDOM.equals(id) || existing.isEmpty()) {
                source.m_81352_(Lang.tr("philosopherstouch.pool.unknown", id, String.join(", ", PoolStore.ids())));
                refresh(player, TransmutationPicker.activePool());
                return;
            }
            description = existing.get().description();
        }

        // Entries that are unknown, unusable or repeated are dropped before saving.
        int[] dropped = {0};
        // An empty name is replaced by the id, so a pool saved with an empty name under id
        // forest_2 is named forest_2.
        String name = data.name().isEmpty() ? id : data.name();
        // dropped is a one-element array so the three clean calls can add to one shared total
        // while each returns its list.
        PoolData clean = new PoolData(id, name, description, data.mobChance(), data.bossChance(),
                clean(data.blocks(), PoolData.Kind.BLOCKS, dropped),
                clean(data.mobs(), PoolData.Kind.MOBS, dropped),
                clean(data.bosses(), PoolData.Kind.BOSSES, dropped));
        try {
            PoolStore.save(clean);
        } catch (IOException e) {
            PhilosophersTouch.LOGGER.error("Could not save pool {}", id, e);
            // On a write failure the sender gets an error and no refresh.
            source.m_81352_(Lang.tr("philosopherstouch.pool.save_failed", id));
            return;
        }

        // Success reports the saved name in gold together with the id; any dropped count follows
        // as a separate error line.
        source.m_288197_(() -> Lang.tr("philosopherstouch.editor.saved",
                Component.m_237113_(clean.name()).m_130940_(ChatFormatting.GOLD), id), true);
        if (dropped[0] > 0) {
            source.m_81352_(Lang.tr("philosopherstouch.editor.dropped", dropped[0]));
        }
        // The refresh selects the final id, which for SAVE_NEW is the freshly generated one.
        refresh(player, id);
    }

    /**
     * An entry is valid when the registry for its kind holds its id and the looked-up value passes
     * that kind's check (isPlaceable for blocks). Only the first copy of an id is kept, with its
     * weight. For example, [stone w3, stone w5, unknown w1] keeps stone at weight 3 and adds 2 to
     * dropped.
     */
    private static List<PoolData.Entry> clean(List<PoolData.Entry> entries, PoolData.Kind kind, int[] dropped) {
        // Insertion order keeps the client's order while repeats are detected by key.
        Map<ResourceLocation, Integer> kept = new LinkedHashMap<>();
        for (PoolData.Entry entry : entries) {
            ResourceLocation id = entry.id();
            boolean valid = kind == PoolData.Kind.BLOCKS
                    ? BuiltInRegistries.f_256975_.m_7804_(id)
                            && TransmutationPicker.isPlaceable(BuiltInRegistries.f_256975_.m_7745_(id))
                    : BuiltInRegistries.f_256780_.m_7804_(id)
                            && BuiltInRegistries.f_256780_.m_7745_(id).m_20654_();
            if (valid && !kept.containsKey(id)) {
                kept.put(id, entry.weight());
            } else {
                dropped[0]++;
            }
        }
        List<PoolData.Entry> out = new ArrayList<>();
        kept.forEach((keptId, weight) -> out.add(new PoolData.Entry(keptId, weight)));
        return out;
    }

    /** A slug from the name, de-accented and with a counter when taken: "Le Monde d'en Haut" becomes {@code le_monde_d_en_haut}. */
    static String freeId(String name) {
        // NFD splits accented letters into a base letter plus combining marks, which \p{M} strips,
        // so é becomes e.
        String ascii = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Each run of characters outside a-z and 0-9 becomes one underscore, then leading and
        // trailing underscores are trimmed: "Mob's Den!" becomes mob_s_den.
        String base = ascii.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        // A name with no usable letters, such as "!!!", gives the base pool.
        if (base.isEmpty()) {
            base = "pool";
        }
        // Capped at 28 characters before any suffix is added; the packets write ids with a
        // 32-character limit.
        if (base.length() > 28) {
            base = base.substring(0, 28);
        }
        // A base that matches a reserved id gets _pool appended.
        if (PoolData.isReserved(base)) {
            base = base + "_pool";
        }
        // The counter starts at 2: if forest exists, forest_2 is tried next, then forest_3, until
        // a free id is found.
        String candidate = base;
        int n = 2;
        while (PoolStore.exists(candidate)) {
            candidate = base + "_" + n;
            n++;
        }
        return candidate;
    }
}
