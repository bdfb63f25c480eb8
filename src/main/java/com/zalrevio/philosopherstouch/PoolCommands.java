/*
 * Builds the "pool" branch of the transmute command and carries out each of its subcommands
 * against the pools held by PoolStore. Handlers that change a pool follow one path: read the id
 * with pool(c), pass it through editable() (which turns away "random" and unknown ids), build a
 * changed PoolData copy with withList or withSettings, write it through store(), and confirm with
 * TouchSettings.done. The suggestion providers query PoolStore each time they are asked, so they
 * reflect pools created or deleted since the tree was built. Dimension views call
 * TransmutationPicker.ensureBuilt before reading the mapping, and handlers return 1 on success, 0
 * on failure, and a count for listings.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** The commands for transmutation pools: listing them, reading them,
 *  creating and deleting them as files, editing their entries, and
 *  pointing dimensions at them. */
public final class PoolCommands {

    /** Most entries the listing prints inline; bigger pools get a count too. */
    private static final int MAX_LIST_SHOWN = 40;

    /** Every loaded pool, for entering its id. */
    static final SuggestionProvider<CommandSourceStack> ALL_POOLS =
        (c, builder) -> SharedSuggestionProvider.m_82970_(PoolStore.ids(), builder);

    /** Real pools only: "random" has no file to copy or edit. */
    private static final SuggestionProvider<CommandSourceStack> THEMED_POOLS =
        (c, builder) -> SharedSuggestionProvider.m_82970_(PoolStore.all().keySet(), builder);

    /** Pools a datapack did not provide: the ones that can be deleted. */
    private static final SuggestionProvider<CommandSourceStack> CUSTOM_POOLS =
        (c, builder) -> SharedSuggestionProvider.m_82981_(
            PoolStore.all().keySet().stream().filter(id -> !PoolStore.isFromDatapack(id)), builder);

    /** Datapack pools edited in this world: have something to reset to defaults. */
    private static final SuggestionProvider<CommandSourceStack> EDITED_POOLS =
        (c, builder) -> SharedSuggestionProvider.m_82981_(
            PoolStore.all().keySet().stream()
                .filter(id -> PoolStore.isFromDatapack(id) && PoolStore.isInWorld(id)),
            builder);

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PoolCommands() {}

    /**
     * Builds the tree once at registration; buildContext is used only by addArgument, whose
     * registry-backed arguments need it. Each literal and each partial node also executes usage(),
     * so a command cut short prints its own syntax instead of running nothing.
     */
    static LiteralArgumentBuilder<CommandSourceStack> build(CommandBuildContext buildContext) {
        // The "chance" and "dimension" branches declare their own "pool" argument with ALL_POOLS,
        // so "random" is offered there and can be shown. Setting a chance on "random" is still
        // refused later by editable(). Every pool argument in the tree is named "pool", which is
        // what lets pool(c) read it from any branch.
        return Commands.m_82127_("pool")
            // Bare "/transmute pool": the pools.
            .executes(c -> listPools(c.getSource()))
            .then(Commands.m_82127_("use")
                .executes(c -> usage(c, "/transmute pool use <pool>"))
                .then(poolArgument(ALL_POOLS).executes(c -> TouchSettings.usePool(c.getSource(), pool(c)))))
            .then(Commands.m_82127_("info")
                .executes(c -> usage(c, "/transmute pool info <pool>"))
                .then(poolArgument(ALL_POOLS).executes(c -> poolInfo(c.getSource(), pool(c)))))
            .then(Commands.m_82127_("create")
                .executes(c -> usage(c, "/transmute pool create <new> [<copy of>]"))
                .then(Commands.m_82129_("new", StringArgumentType.word())
                    .executes(c -> createPool(c.getSource(), StringArgumentType.getString(c, "new"), null))
                    .then(Commands.m_82129_("from", StringArgumentType.word()).suggests(THEMED_POOLS)
                        .executes(c -> createPool(c.getSource(), StringArgumentType.getString(c, "new"),
                            StringArgumentType.getString(c, "from"))))))
            .then(Commands.m_82127_("add")
                .executes(c -> usage(c, "/transmute pool add <pool> block|mob|boss <id> [<weight>]"))
                .then(kinds(poolArgument(THEMED_POOLS), "/transmute pool add <pool> block|mob|boss <id> [<weight>]", kind ->
                    addArgument(buildContext, kind)
                        .executes(c -> addEntry(c, kind, 1))
                        .then(weightArgument().executes(c -> addEntry(c, kind, weight(c)))))))
            .then(Commands.m_82127_("remove")
                .executes(c -> usage(c, "/transmute pool remove <pool> block|mob|boss <id>"))
                .then(kinds(poolArgument(THEMED_POOLS), "/transmute pool remove <pool> block|mob|boss <id>", kind ->
                    entryInPool(kind).executes(c -> removeEntry(c, kind)))))
            .then(Commands.m_82127_("weight")
                .executes(c -> usage(c, "/transmute pool weight <pool> block|mob|boss <id> <weight>"))
                .then(kinds(poolArgument(THEMED_POOLS), "/transmute pool weight <pool> block|mob|boss <id> <weight>",
                    kind -> entryInPool(kind)
                        .executes(c -> usage(c, "/transmute pool weight <pool> block|mob|boss <id> <weight>"))
                        .then(weightArgument().executes(c -> setWeight(c, kind))))))
            .then(Commands.m_82127_("rename")
                .executes(c -> usage(c, "/transmute pool rename <pool> <name>"))
                .then(poolArgument(THEMED_POOLS)
                    .executes(c -> usage(c, "/transmute pool rename <pool> <name>"))
                    .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(c -> renamePool(c.getSource(), pool(c), StringArgumentType.getString(c, "name"))))))
            .then(Commands.m_82127_("chance")
                .executes(c -> usage(c, "/transmute pool chance <pool> swarm|boss <0-100>"))
                .then(Commands.m_82129_("pool", StringArgumentType.word()).suggests(ALL_POOLS)
                    .executes(c -> showPoolChances(c.getSource(), pool(c)))
                    .then(Commands.m_82127_("swarm")
                        .executes(c -> showPoolChances(c.getSource(), pool(c)))
                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                            .executes(c -> setPoolChance(c.getSource(), pool(c), false,
                                DoubleArgumentType.getDouble(c, "percent")))))
                    .then(Commands.m_82127_("boss")
                        .executes(c -> showPoolChances(c.getSource(), pool(c)))
                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                            .executes(c -> setPoolChance(c.getSource(), pool(c), true,
                                DoubleArgumentType.getDouble(c, "percent")))))))
            .then(Commands.m_82127_("delete")
                .executes(c -> usage(c, "/transmute pool delete <pool>"))
                .then(poolArgument(CUSTOM_POOLS).executes(c -> deletePool(c.getSource(), pool(c)))))
            .then(Commands.m_82127_("reset")
                .executes(c -> usage(c, "/transmute pool reset <pool>"))
                .then(poolArgument(EDITED_POOLS).executes(c -> resetPool(c.getSource(), pool(c)))))
            .then(Commands.m_82127_("dimension")
                // Bare "/transmute pool dimension": the mapping.
                .executes(c -> listDimensionPools(c.getSource()))
                .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                    .executes(c -> showDimensionPool(c.getSource(),
                        DimensionArgument.m_88808_(c, "dimension").m_46472_().m_135782_()))
                    .then(Commands.m_82129_("pool", StringArgumentType.word()).suggests(ALL_POOLS)
                        .executes(c -> TouchSettings.setDimensionPool(c.getSource(),
                            DimensionArgument.m_88808_(c, "dimension").m_46472_().m_135782_(),
                            pool(c))))));
    }

    /** A single-word pool id with the given suggestions. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> poolArgument(
        SuggestionProvider<CommandSourceStack> suggestions
    ) {
        // word() limits the id to a single token without spaces, so ids containing spaces cannot
        // be typed here.
        return Commands.m_82129_("pool", StringArgumentType.word()).suggests(suggestions);
    }

    /** Attach one literal per entry kind (block/mob/boss) under the pool
     *  argument, each followed by the given tail. The pool and kind nodes on
     *  their own answer with the usage line. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> kinds(
        RequiredArgumentBuilder<CommandSourceStack, String> pool, String syntax,
        Function<PoolData.Kind, ArgumentBuilder<CommandSourceStack, ?>> tail
    ) {
        // Typing the pool but no kind prints the usage line for the subcommand in hand.
        pool.executes(c -> usage(c, syntax));
        // Each Kind value gets its own literal, named by kind.word, with a tail built for that
        // kind. The handlers inside that tail therefore capture the matching kind; for "add" that
        // yields a separate entry argument under each of the three words.
        for (var kind : PoolData.Kind.values()) {
            pool.then(Commands.m_82127_(kind.word).executes(c -> usage(c, syntax)).then(tail.apply(kind)));
        }
        // Returns the same builder it was given, now carrying the kind children.
        return pool;
    }

    /** Blocks come from the block registry; mobs from entity types, with the
     *  summonable ones suggested. */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> addArgument(
        CommandBuildContext buildContext, PoolData.Kind kind
    ) {
        // Only BLOCKS uses the block registry; every other kind, boss included, takes the
        // entity-type registry. An id that is not registered fails at parse time, before addEntry
        // runs.
        return kind == PoolData.Kind.BLOCKS
            ? Commands.m_82129_("entry", ResourceArgument.m_247102_(buildContext, Registries.f_256747_))
            : Commands.m_82129_("entry", ResourceArgument.m_247102_(buildContext, Registries.f_256939_))
                .suggests(SuggestionProviders.f_121645_);
    }

    /** The one entry a remove/weight is pointing at, suggested from the
     *  pool's entries of that kind. */
    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> entryInPool(PoolData.Kind kind) {
        // Takes a plain resource location that is not checked against any registry, so an entry
        // whose id no longer resolves can still be removed or reweighted. Suggestions read the
        // already-typed pool. An unknown pool, or "random", yields an empty Optional from
        // PoolStore.get and therefore no suggestions.
        return Commands.m_82129_("entry", ResourceLocationArgument.m_106984_())
            .suggests((c, builder) -> SharedSuggestionProvider.m_82957_(
                PoolStore.get(pool(c))
                    .map(data -> data.list(kind).stream().map(PoolData.Entry::id))
                    .orElseGet(Stream::empty),
                builder));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> weightArgument() {
        // The parser enforces the range 1..MAX_WEIGHT, so handlers never receive a zero or
        // negative weight.
        return Commands.m_82129_("weight", IntegerArgumentType.integer(1, PoolData.MAX_WEIGHT));
    }

    /**
     * Brigadier throws if the context has no argument named "pool". Call this only from nodes that
     * sit under one, as every caller here does.
     */
    private static String pool(CommandContext<CommandSourceStack> c) {
        return StringArgumentType.getString(c, "pool");
    }

    /**
     * Only valid under weightArgument(). The add branch without a weight passes 1 directly instead
     * of calling this.
     */
    private static int weight(CommandContext<CommandSourceStack> c) {
        return IntegerArgumentType.getInteger(c, "weight");
    }

    /** Answers an incomplete command with its usage line. */
    static int usage(CommandContext<CommandSourceStack> c, String syntax) {
        // Returns 0 so Brigadier counts the incomplete command as not succeeding.
        c.getSource().m_81352_(Lang.tr("philosopherstouch.usage", Chat.syntax(syntax)));
        return 0;
    }

    private static MutableComponent kindName(PoolData.Kind kind) {
        // The translation key is built from the kind's word; a word of "mob", for example, gives
        // "philosopherstouch.pool.list.mob".
        return Lang.tr("philosopherstouch.pool.list." + kind.word);
    }

    private static void line(CommandSourceStack source, Component text) {
        // The text is wrapped in a supplier because the source call takes one rather than a
        // finished component.
        source.m_288197_(() -> text, false);
    }

    /**
     * Lists the loaded ids as choices, each paired with the info command prefix, so the error
     * offers a route to a pool that does exist.
     */
    private static MutableComponent unknown(String id) {
        return Lang.tr("philosopherstouch.pool.unknown", id,
            TouchSettings.choices(PoolStore.ids(), "/transmute pool info "));
    }

    // ---- listing -----------------------------------------------------------

    /** "/transmute pool" with nothing after it: the pools, each with its
     *  name, description and two one-click ways forward (use it, or read it). */
    private static int listPools(CommandSourceStack source) {
        String active = TransmutationPicker.activePool();
        line(source, Lang.tr("philosopherstouch.pool.list_title", PoolStore.displayName(active))
            .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        for (String id : PoolStore.ids()) {
            // Only the active pool's row gets the "> " marker and green id. The two spaces given
            // to every other row keep the ids aligned.
            boolean on = id.equals(active);
            MutableComponent row = Lang.tr("philosopherstouch.pool.list_line",
                Component.m_237113_((on ? "> " : "  ") + id)
                    .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                PoolStore.displayName(id), PoolStore.description(id))
                .m_130940_(ChatFormatting.GRAY);
            row.m_130946_(" ").m_7220_(Chat.suggestButton(
                Lang.tr("philosopherstouch.pool.button.use"),
                "/transmute pool use " + id));
            row.m_130946_(" ").m_7220_(Chat.runButton(
                Lang.tr("philosopherstouch.pool.button.info"),
                "/transmute pool info " + id));
            line(source, row);
        }
        line(source, Lang.tr("philosopherstouch.pool.list_hint",
            Chat.syntax("/transmute help pools"), Chat.syntax("/transmute editor"))
            .m_130940_(ChatFormatting.GRAY));
        // The command result is the number of ids listed.
        return PoolStore.ids().size();
    }

    private static int poolInfo(CommandSourceStack source, String id) {
        // exists() also accepts pools that have no PoolData, such as "random". An unknown id is
        // therefore caught here, and an empty get() further down means the pool exists but has no
        // file.
        if (!PoolStore.exists(id)) {
            source.m_81352_(unknown(id));
            return 0;
        }
        // The picker is built for the source's level first, so the poolSummary used for "random"
        // reads current data.
        TransmutationPicker.ensureBuilt(source.m_81372_());
        line(source, Lang.tr("philosopherstouch.pool.info_title", TouchSettings.gold(id),
            PoolStore.displayName(id), PoolStore.origin(id)).m_130940_(ChatFormatting.AQUA));
        line(source, PoolStore.description(id).m_130940_(ChatFormatting.GRAY));

        var pool = PoolStore.get(id);
        if (pool.isEmpty()) {
            // "random" has no file: it summarizes whatever loaded.
            line(source, Lang.tr("philosopherstouch.status.content", TransmutationPicker.poolSummary(id))
                .m_130940_(ChatFormatting.GRAY));
            return 1;
        }
        PoolData data = pool.get();
        line(source, chancesLine(id, data));
        for (PoolData.Kind kind : PoolData.Kind.values()) {
            var entries = data.list(kind);
            List<String> shown = new ArrayList<>();
            // Copies at most MAX_LIST_SHOWN entries into the text. With 55 entries, for example,
            // the first 40 are joined and ", +15" is appended, while the header still reports 55.
            for (int i = 0; i < Math.min(entries.size(), MAX_LIST_SHOWN); i++) shown.add(entries.get(i).toString());
            // An empty list produces an empty text, and the count of 0 is still printed.
            String text = String.join(", ", shown)
                + (entries.size() > MAX_LIST_SHOWN ? ", +" + (entries.size() - MAX_LIST_SHOWN) : "");
            line(source, Lang.tr("philosopherstouch.pool.info_list", kindName(kind), entries.size(),
                Component.m_237113_(text).m_130940_(ChatFormatting.GRAY)));
        }
        return 1;
    }

    /** Both chances on one line, each a click-to-edit value. */
    private static MutableComponent chancesLine(String id, PoolData data) {
        // Each click command ends in a trailing space, so clicking leaves the cursor where the new
        // percent is typed.
        return Lang.tr("philosopherstouch.pool.info_chances",
            Chat.value(TouchSettings.percent(data.mobChance()), "/transmute pool chance " + id + " swarm "),
            Chat.value(TouchSettings.percent(data.bossChance()), "/transmute pool chance " + id + " boss "));
    }

    // ---- creating and deleting ---------------------------------------------

    private static int createPool(CommandSourceStack source, String id, String from) {
        // checkNewId has already sent the reason, so this handler only returns 0.
        if (!checkNewId(source, id)) return 0;
        final PoolData pool;
        if (from == null) {
            // The id is passed as both arguments.
            pool = PoolData.empty(id, id);
        } else {
            var original = PoolStore.get(from);
            if (original.isEmpty()) {
                // PoolStore.get is empty both for "random" and for unknown ids, so the id is
                // compared to tell the two messages apart.
                source.m_81352_(PoolData.RANDOM.equals(from)
                    ? Lang.tr("philosopherstouch.pool.random_readonly")
                    : unknown(from));
                return 0;
            }
            // withId builds the new pool from the copied pool's data.
            pool = original.get().withId(id, id);
        }
        // store() reports its own failure; the confirmation is sent only after the write succeeds.
        if (!store(source, pool)) return 0;
        TouchSettings.done(source, from == null
            ? Lang.tr("philosopherstouch.pool.created", TouchSettings.gold(id),
                Chat.syntax("/transmute pool add " + id + " block|mob|boss <id>"))
            : Lang.tr("philosopherstouch.pool.created_from", TouchSettings.gold(id), from));
        return 1;
    }

    /** Checks a new pool id: valid, not reserved, not taken, and under the
     *  pool limit. */
    static boolean checkNewId(CommandSourceStack source, String id) {
        // The checks run in a fixed order and only the first failing one is reported: format, then
        // reserved, then taken, then limit.
        if (!PoolData.isValidId(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.bad_id", id));
            return false;
        }
        if (PoolData.isReserved(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.reserved", id));
            return false;
        }
        if (PoolStore.exists(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.exists", id));
            return false;
        }
        // The limit counts existing pools. When count already equals MAX_POOLS, one more is
        // refused.
        if (PoolStore.count() >= PoolStore.MAX_POOLS) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.too_many_pools", PoolStore.MAX_POOLS));
            return false;
        }
        return true;
    }

    /** A pool you can change: real, and not "random". */
    private static Optional<PoolData> editable(CommandSourceStack source, String id) {
        // "random" is tested by name before the lookup, so it gets the read-only message rather
        // than "unknown".
        if (PoolData.RANDOM.equals(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.random_readonly"));
            return Optional.empty();
        }
        var pool = PoolStore.get(id);
        // The empty Optional is returned after the error is sent, so each caller only has to
        // return 0.
        if (pool.isEmpty()) source.m_81352_(unknown(id));
        return pool;
    }

    /** Write a pool, saying why on failure. */
    private static boolean store(CommandSourceStack source, PoolData pool) {
        try {
            // Only IOException is caught here; any other exception from the save propagates to the
            // command dispatcher.
            PoolStore.save(pool);
            return true;
        } catch (IOException e) {
            // The exception goes to the log with its stack trace, while the player sees only which
            // pool failed.
            PhilosophersTouch.LOGGER.error("Could not save pool {}", pool.id(), e);
            source.m_81352_(Lang.tr("philosopherstouch.pool.save_failed", pool.id()));
            return false;
        }
    }

    // ---- entries -----------------------------------------------------------

    /** The id of the entry to add; empty if it is a block that cannot be placed. */
    private static Optional<ResourceLocation> addedId(CommandContext<CommandSourceStack> c, PoolData.Kind kind)
        throws CommandSyntaxException {
        if (kind == PoolData.Kind.BLOCKS) {
            // The registry argument has already rejected unknown ids, so this resolves the block
            // and looks its id up in the built-in block registry.
            Block block = ResourceArgument.m_246781_(c, "entry", Registries.f_256747_).m_203334_();
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            // Placeability is checked only for blocks; entity kinds have no equivalent filter
            // here.
            if (!TransmutationPicker.isPlaceable(block)) {
                c.getSource().m_81352_(Lang.tr("philosopherstouch.pool.not_placeable", blockId.toString()));
                return Optional.empty();
            }
            return Optional.of(blockId);
        }
        // Mob and boss kinds both resolve to an entity type and store its registry id.
        EntityType<?> type = ResourceArgument.m_247713_(c, "entry").m_203334_();
        return Optional.of(BuiltInRegistries.f_256780_.m_7981_(type));
    }

    /** Adds an entry; a list holds at most 1024. */
    private static int addEntry(CommandContext<CommandSourceStack> c, PoolData.Kind kind, int weight)
        throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        var pool = editable(source, pool(c));
        if (pool.isEmpty()) return 0;
        Optional<ResourceLocation> id = addedId(c, kind);
        if (id.isEmpty()) return 0;
        // The changes are made to a new list, and the pool handed to store is a new one built by
        // withList.
        var entries = new ArrayList<>(pool.get().list(kind));
        // Re-adding replaces the old entry, at the new weight.
        entries.removeIf(e -> e.id().equals(id.get()));
        // The limit is checked after the old entry is removed. A full list of MAX_ENTRIES that
        // already holds the id drops to one below the limit, so re-adding that id succeeds, while
        // a new id is refused.
        if (entries.size() >= PoolData.MAX_ENTRIES) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.too_many", pool.get().id(), PoolData.MAX_ENTRIES));
            return 0;
        }
        // The entry is appended, so a re-added id moves to the end of its list.
        entries.add(new PoolData.Entry(id.get(), weight));
        if (!store(source, pool.get().withList(kind, entries))) return 0;
        TouchSettings.done(source, Lang.tr("philosopherstouch.pool.added",
            TouchSettings.gold(id.get().toString()), weight, kindName(kind), pool.get().id()));
        return 1;
    }

    /** The entry must actually be in this pool: removing what is not there
     *  changes nothing. */
    private static int removeEntry(CommandContext<CommandSourceStack> c, PoolData.Kind kind) {
        CommandSourceStack source = c.getSource();
        var pool = editable(source, pool(c));
        if (pool.isEmpty()) return 0;
        // The id is not validated against a registry, so any id that matches an entry can be
        // removed.
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "entry");
        var entries = new ArrayList<>(pool.get().list(kind));
        // removeIf drops every entry with this id and reports whether any was there; nothing is
        // written when none was.
        if (!entries.removeIf(e -> e.id().equals(id))) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.not_in",
                id.toString(), kindName(kind), pool.get().id()));
            return 0;
        }
        if (!store(source, pool.get().withList(kind, entries))) return 0;
        TouchSettings.done(source, Lang.tr("philosopherstouch.pool.removed",
            TouchSettings.gold(id.toString()), kindName(kind), pool.get().id()));
        return 1;
    }

    private static int setWeight(CommandContext<CommandSourceStack> c, PoolData.Kind kind) {
        CommandSourceStack source = c.getSource();
        var pool = editable(source, pool(c));
        if (pool.isEmpty()) return 0;
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "entry");
        int weight = weight(c);
        var entries = new ArrayList<>(pool.get().list(kind));
        boolean found = false;
        // The loop does not stop at the first match, so every entry with the id gets the new
        // weight.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(id)) {
                entries.set(i, new PoolData.Entry(id, weight));
                found = true;
            }
        }
        if (!found) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.not_in",
                id.toString(), kindName(kind), pool.get().id()));
            return 0;
        }
        if (!store(source, pool.get().withList(kind, entries))) return 0;
        TouchSettings.done(source, Lang.tr("philosopherstouch.pool.weight_set",
            TouchSettings.gold(id.toString()), weight, kindName(kind), pool.get().id()));
        return 1;
    }

    private static int renamePool(CommandSourceStack source, String id, String name) {
        var pool = editable(source, id);
        if (pool.isEmpty()) return 0;
        // Only the display name changes; the pool id stays.
        PoolData renamed = pool.get().withSettings(name, pool.get().mobChance(), pool.get().bossChance());
        // The emptiness check uses the name as held by the new pool, not the raw argument.
        if (renamed.name().isEmpty()) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.empty_name"));
            return 0;
        }
        // Only the display name is written; the id, and so the pool's file identity, stays the
        // same.
        if (!store(source, renamed)) return 0;
        TouchSettings.done(source, Lang.tr("philosopherstouch.pool.renamed", id,
            TouchSettings.gold(renamed.name())));
        return 1;
    }

    // ---- chances -----------------------------------------------------------

    /** Shows one pool's chances. "random" has no file: its chances come from
     *  the config. */
    private static int showPoolChances(CommandSourceStack source, String id) {
        // Unknown ids are rejected first; an existing pool with no PoolData is the fileless case
        // handled next.
        if (!PoolStore.exists(id)) {
            source.m_81352_(unknown(id));
            return 0;
        }
        var pool = PoolStore.get(id);
        if (pool.isEmpty()) {
            // Chances for a fileless pool are read from the config values rather than from a pool.
            line(source, Lang.tr("philosopherstouch.pool.random_chances",
                TouchSettings.percent(TouchConfig.RANDOM_MOB_CHANCE.get()),
                TouchSettings.percent(TouchConfig.RANDOM_BOSS_CHANCE.get())));
            return 1;
        }
        line(source, chancesLine(id, pool.get()));
        line(source, Lang.tr("philosopherstouch.usage",
            Chat.syntax("/transmute pool chance " + id + " swarm|boss <0-100>"))
            .m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * The boss flag picks which of the two chances is replaced.
     */
    private static int setPoolChance(CommandSourceStack source, String id, boolean boss, double percent) {
        var pool = editable(source, id);
        if (pool.isEmpty()) return 0;
        // Converts the 0–100 argument to the fraction the pool stores; 25 becomes 0.25.
        double chance = percent / 100.0;
        PoolData current = pool.get();
        // Only the chosen chance changes; the name and the other chance are carried over from the
        // current pool.
        PoolData changed = current.withSettings(current.name(),
            boss ? current.mobChance() : chance,
            boss ? chance : current.bossChance());
        if (!store(source, changed)) return 0;
        TouchSettings.done(source, boss
            ? Lang.tr("philosopherstouch.pool.bosschance_set", id, TouchSettings.gold(TouchSettings.percent(chance)))
            : Lang.tr("philosopherstouch.pool.mobchance_set", id, TouchSettings.gold(TouchSettings.percent(chance))));
        return 1;
    }

    private static int deletePool(CommandSourceStack source, String id) {
        var pool = editable(source, id);
        if (pool.isEmpty()) return 0;
        // Datapack pools cannot be deleted. If this world holds an edited copy, the message points
        // to reset instead.
        if (PoolStore.isFromDatapack(id)) {
            source.m_81352_(PoolStore.isInWorld(id)
                ? Lang.tr("philosopherstouch.pool.delete_builtin_edited", id,
                    Chat.syntax("/transmute pool reset " + id))
                : Lang.tr("philosopherstouch.pool.delete_builtin", id));
            return 0;
        }
        // For a custom pool, removing the file removes the pool.
        return deleteOrReset(source, id);
    }

    private static int resetPool(CommandSourceStack source, String id) {
        var pool = editable(source, id);
        if (pool.isEmpty()) return 0;
        // Reset is only for datapack pools, and only when the world holds an edited copy to
        // discard.
        if (!PoolStore.isFromDatapack(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.reset_custom", id,
                Chat.syntax("/transmute pool delete " + id)));
            return 0;
        }
        // Without a world copy there is nothing to discard, so the pool is reported as unchanged.
        if (!PoolStore.isInWorld(id)) {
            source.m_81352_(Lang.tr("philosopherstouch.pool.reset_unchanged", id));
            return 0;
        }
        // Shares the file removal with delete, so both commands word their outcome the same way.
        return deleteOrReset(source, id);
    }

    /** Remove this world's copy; for a datapack pool that is the reset that
     *  brings the shipped version back. */
    private static int deleteOrReset(CommandSourceStack source, String id) {
        // An empty result means an I/O failure that deleteOrResetFile has already logged.
        Optional<Component> result = deleteOrResetFile(source, id);
        if (result.isEmpty()) {
            // The cause is already logged; here the user sees which pool failed.
            source.m_81352_(Lang.tr("philosopherstouch.pool.save_failed", id));
            return 0;
        }
        TouchSettings.done(source, result.get());
        return 1;
    }

    /** Delete or reset the pool's file and describe what happened. Empty on
     *  I/O failure. */
    public static Optional<Component> deleteOrResetFile(
        CommandSourceStack source, String id
    ) {
        // Public so callers outside this command tree can get the same outcome message. It sends
        // nothing to the source itself.
        final boolean stillExists;
        try {
            // PoolStore.delete returns whether the pool still exists afterwards. True means a
            // datapack version remains, so the operation was a reset rather than a deletion.
            stillExists = PoolStore.delete(id);
        } catch (IOException e) {
            PhilosophersTouch.LOGGER.error("Could not delete pool {}", id, e);
            return Optional.empty();
        }
        if (stillExists) {
            return Optional.of(Lang.tr("philosopherstouch.pool.reset_default", TouchSettings.gold(id)));
        }
        MutableComponent message = Lang.tr("philosopherstouch.pool.deleted", TouchSettings.gold(id));
        // A deleted active pool falls back to "random".
        if (id.equals(TouchConfig.ACTIVE_POOL.get()) && TouchConfig.set(TouchConfig.ACTIVE_POOL, PoolData.RANDOM)) {
            // Marking the picker dirty makes it rebuild against the new active pool.
            TransmutationPicker.markDirty();
            message.m_130946_(" ").m_7220_(Lang.tr("philosopherstouch.pool.active_deleted"));
        }
        return Optional.of(message);
    }

    // ---- dimensions ---------------------------------------------------------

    /** The dimension mapping as one line: "minecraft:overworld -> random,
     *  modded:sky -> firmament". */
    public static MutableComponent dimensionList() {
        // Starts from an empty component, so an empty mapping yields empty text.
        MutableComponent list = Component.m_237119_();
        boolean first = true;
        for (Map.Entry<ResourceLocation, String> entry : TransmutationPicker.dimensionPools().entrySet()) {
            // A separator goes before every entry except the first.
            if (!first) list.m_130946_(", ");
            first = false;
            // Each pool name is a clickable value whose command prefills that dimension, leaving
            // the user to type a new pool.
            list.m_130946_(entry.getKey().toString()).m_130946_(" \u2192 ")
                .m_7220_(Chat.value(PoolStore.displayName(entry.getValue()), "/transmute pool dimension " + entry.getKey() + " "));
        }
        return list;
    }

    /** Bare "/transmute pool dimension": the mapping, with the picker built
     *  first so it is current. */
    private static int listDimensionPools(CommandSourceStack source) {
        // The picker is built first so the mapping it returns is current.
        TransmutationPicker.ensureBuilt(source.m_81372_());
        if (TransmutationPicker.dimensionPools().isEmpty()) {
            line(source, Lang.tr("philosopherstouch.dimension.none"));
        } else {
            line(source, Lang.tr("philosopherstouch.dimension.list", dimensionList()));
        }
        line(source, Lang.tr("philosopherstouch.dimension.hint",
            Chat.syntax("/transmute pool dimension <dimension> <pool|random>"))
            .m_130940_(ChatFormatting.GRAY));
        // The command result is the number of mapped dimensions, 0 when there are none.
        return TransmutationPicker.dimensionPools().size();
    }

    private static int showDimensionPool(CommandSourceStack source, ResourceLocation dimension) {
        TransmutationPicker.ensureBuilt(source.m_81372_());
        // A dimension with no mapping gives null, which selects the show_none message.
        String pool = TransmutationPicker.dimensionPools().get(dimension);
        line(source, pool == null
            ? Lang.tr("philosopherstouch.dimension.show_none", dimension.toString())
            : Lang.tr("philosopherstouch.dimension.show", dimension.toString(),
                Chat.value(PoolStore.displayName(pool), "/transmute pool dimension " + dimension + " ")));
        // The hint repeats the set syntax with this dimension already filled in.
        line(source, Lang.tr("philosopherstouch.usage",
            Chat.syntax("/transmute pool dimension " + dimension + " <pool|random>"))
            .m_130940_(ChatFormatting.GRAY));
        return 1;
    }


}
