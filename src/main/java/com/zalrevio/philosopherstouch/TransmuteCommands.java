/*
 * Builds the permission-gated /transmute command tree and renders the chat pages it shows.
 * register() wires the literal branches to handlers here or in TouchSettings, PoolCommands and
 * EditorService, and settingsCommand() and startCommand() build the two deepest subtrees. The
 * Setting enum is the one ordered source of each setting's command word and syntax, and the help
 * page, settings panel and single-setting view all read it. The status, settings and mob-start
 * paths call TransmutationPicker.ensureBuilt before reading pool data, so the names and boss
 * checks they use are current. One-off starts pass the quarantine check first, then build a
 * Transmutation and hand it to TransmutationManager.begin.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.network.EditorService;
import com.zalrevio.philosopherstouch.network.TouchNetwork;
import com.zalrevio.philosopherstouch.pool.PoolData;
import com.zalrevio.philosopherstouch.pool.PoolStore;
import com.zalrevio.philosopherstouch.preset.Preset;
import com.zalrevio.philosopherstouch.preset.Presets;
import com.zalrevio.philosopherstouch.transmutation.BlockTransmutation;
import com.zalrevio.philosopherstouch.transmutation.SwarmTransmutation;
import com.zalrevio.philosopherstouch.transmutation.Transmutation;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The {@code /transmute} command tree: help pages, settings, presets, pools,
 * the editor and one-off starts. Requires permission level 2.
 *
 * <p>{@code /transmute} alone shows the help page.
 */
public final class TransmuteCommands {
    /**
     * At most this many active transmutations are listed on the status page;
     * the number of transmutations not shown is reported instead.
     */
    private static final int MAX_TRANSMUTATIONS_SHOWN = 10;

    /** Suggests the ids of every loaded preset. */
    private static final SuggestionProvider<CommandSourceStack> PRESETS =
            (c, builder) -> SharedSuggestionProvider.m_82970_(Presets.all().keySet(), builder);

    /** Suggests the blocks that can serve as the quarantine block. */
    private static final SuggestionProvider<CommandSourceStack> QUARANTINE_BLOCKS =
            (c, builder) -> SharedSuggestionProvider.m_82957_(
                    BuiltInRegistries.f_256975_.m_123024_()
                            .filter(Quarantine::canBeQuarantineBlock)
                            .map(BuiltInRegistries.f_256975_::m_7981_), builder);

    /**
     * The settings shown in the panels, in listing order. Each carries the
     * exact syntax that changes it, kept beside its command word.
     */
    private enum Setting {
        /**
         * Declaration order is display order, because helpSettings and settingsPanel both loop
         * over values(). Each word becomes a translation key suffix and a command prefix. For
         * example, CHANCE gives the key philosopherstouch.setting.chance and the prefix
         * "/transmute settings chance ", and its syntax string is shown on the help page and after
         * the value in showSetting.
         */
        CHANCE("chance", "/transmute settings chance <0-100>"),
        SIZE("size", "/transmute settings size <blocks>"),
        SWARM("swarm", "/transmute settings swarm <min> <max>"),
        BOSSES("bosses", "/transmute settings bosses on|off"),
        MUTATION("mutation", "/transmute settings mutation <0-100>"),
        DIFFICULTY("difficulty", "/transmute settings difficulty on|off"),
        QUARANTINE("quarantine", "/transmute settings quarantine <0-64>");

        /** The word used in commands and in the {@code philosopherstouch.setting.<word>}
            and {@code philosopherstouch.help.settings.<word>} translation keys. */
        final String word;

        /** Exact command syntax that changes it. */
        final String syntax;

        Setting(String word, String syntax) {
            this.word = word;
            this.syntax = syntax;
        }

        /** The command prefix a clicked value leads to. */
        String command() {
            // The trailing space lets the argument follow the word directly. For example, SIZE
            // yields "/transmute settings size ", the text passed as the click command of its
            // value in the panel and status lines.
            return "/transmute settings " + word + " ";
        }
    }

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private TransmuteCommands() {
    }

    /**
     * Both bare /transmute and /transmute help run help(), so the default page and the explicit
     * one cannot drift apart. The editor branch without a pool passes null to openEditor, which
     * then skips the pool lookup. reset alone only prompts; only the confirm child calls
     * TouchSettings.reset.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext context) {
        // The requires predicate sits on the root literal, so every subcommand below it, including
        // those built by settingsCommand, PoolCommands.build and startCommand, is unreachable to a
        // source that fails it.
        dispatcher.register(Commands.m_82127_("transmute")
                .requires(source -> source.m_6761_(2))
                .executes(c -> help(c.getSource()))
                .then(Commands.m_82127_("help")
                        .executes(c -> help(c.getSource()))
                        .then(Commands.m_82127_("settings").executes(c -> helpSettings(c.getSource())))
                        .then(Commands.m_82127_("pools").executes(c -> helpPools(c.getSource())))
                        .then(Commands.m_82127_("actions").executes(c -> helpActions(c.getSource()))))
                .then(Commands.m_82127_("status")
                        .executes(c -> status(c.getSource())))
                .then(Commands.m_82127_("on")
                        .executes(c -> TouchSettings.setEnabled(c.getSource(), true)))
                .then(Commands.m_82127_("off")
                        .executes(c -> TouchSettings.setEnabled(c.getSource(), false)))
                .then(Commands.m_82127_("preset")
                        .executes(c -> listPresets(c.getSource()))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(PRESETS)
                                .executes(c -> TouchSettings.applyPreset(c.getSource(),
                                        StringArgumentType.getString(c, "name")))))
                .then(settingsCommand(context))
                .then(PoolCommands.build(context))
                .then(Commands.m_82127_("editor")
                        .executes(c -> openEditor(c.getSource(), null))
                        .then(Commands.m_82129_("pool", StringArgumentType.word())
                                .suggests(PoolCommands.ALL_POOLS)
                                .executes(c -> openEditor(c.getSource(),
                                        StringArgumentType.getString(c, "pool")))))
                .then(Commands.m_82127_("stop")
                        .executes(c -> TouchSettings.stop(c.getSource())))
                .then(Commands.m_82127_("despawn")
                        .executes(c -> TouchSettings.despawn(c.getSource())))
                .then(Commands.m_82127_("reset")
                        .executes(c -> resetPrompt(c.getSource()))
                        .then(Commands.m_82127_("confirm")
                                .executes(c -> TouchSettings.reset(c.getSource()))))
                .then(startCommand(context)));
    }

    // --- command tree --------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> settingsCommand(CommandBuildContext context) {
        // Each setting word run alone shows its current value through showSetting, and its
        // argument child performs the change. Brigadier enforces the argument bounds before any
        // TouchSettings setter runs, so "/transmute settings chance 150" fails at parse and never
        // reaches setChance. The swarm min and max are each bounded 1 to 10000 on their own, and
        // their relative order is not checked in this tree. The quarantine block's suggestions
        // list only blocks passing Quarantine.canBeQuarantineBlock, but suggestions do not
        // restrict what the registry argument parses.
        return Commands.m_82127_("settings")
                .executes(c -> settingsPanel(c.getSource()))
                .then(Commands.m_82127_("chance")
                        .executes(c -> showSetting(c.getSource(), Setting.CHANCE))
                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                                .executes(c -> TouchSettings.setChance(c.getSource(),
                                        DoubleArgumentType.getDouble(c, "percent")))))
                .then(Commands.m_82127_("size")
                        .executes(c -> showSetting(c.getSource(), Setting.SIZE))
                        .then(Commands.m_82129_("blocks", IntegerArgumentType.integer(1, 100000))
                                .executes(c -> TouchSettings.setSize(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "blocks")))))
                .then(Commands.m_82127_("swarm")
                        .executes(c -> showSetting(c.getSource(), Setting.SWARM))
                        .then(Commands.m_82129_("min", IntegerArgumentType.integer(1, 10000))
                        // Partial input prints the exact syntax instead of a
                        // context-free error, so the remaining arguments are
                        // never left to guess.
                                .executes(c -> PoolCommands.usage(c, Setting.SWARM.syntax))
                                .then(Commands.m_82129_("max", IntegerArgumentType.integer(1, 10000))
                                        .executes(c -> TouchSettings.setSwarm(c.getSource(),
                                                IntegerArgumentType.getInteger(c, "min"),
                                                IntegerArgumentType.getInteger(c, "max"))))))
                .then(Commands.m_82127_("bosses")
                        .executes(c -> showSetting(c.getSource(), Setting.BOSSES))
                        .then(Commands.m_82127_("on").executes(c -> TouchSettings.setBosses(c.getSource(), true)))
                        .then(Commands.m_82127_("off").executes(c -> TouchSettings.setBosses(c.getSource(), false))))
                .then(Commands.m_82127_("mutation")
                        .executes(c -> showSetting(c.getSource(), Setting.MUTATION))
                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0, 100))
                                .executes(c -> TouchSettings.setMutation(c.getSource(),
                                        DoubleArgumentType.getDouble(c, "percent")))))
                .then(Commands.m_82127_("difficulty")
                        .executes(c -> showSetting(c.getSource(), Setting.DIFFICULTY))
                        .then(Commands.m_82127_("on").executes(c -> TouchSettings.setDifficulty(c.getSource(), true)))
                        .then(Commands.m_82127_("off").executes(c -> TouchSettings.setDifficulty(c.getSource(), false))))
                .then(Commands.m_82127_("quarantine")
                        .executes(c -> showSetting(c.getSource(), Setting.QUARANTINE))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(0, Quarantine.MAX_RADIUS))
                                .executes(c -> TouchSettings.setQuarantineRadius(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "radius"))))
                        .then(Commands.m_82127_("block")
                                .executes(c -> PoolCommands.usage(c, "/transmute settings quarantine block <block>"))
                                .then(Commands.m_82129_("block", ResourceArgument.m_247102_(context, Registries.f_256747_))
                                        .suggests(QUARANTINE_BLOCKS)
                                        .executes(c -> TouchSettings.setQuarantineBlock(c.getSource(),
                                                ResourceArgument.m_246781_(c, "block", Registries.f_256747_).m_203334_())))));
    }

    /**
     * Every level that still lacks a required argument prints its exact usage through
     * PoolCommands.usage instead of a bare parse error. An omitted pos falls back to here(), and
     * an omitted mob count defaults to 10. The mob pos argument sits under count, so giving a
     * position also requires giving a count.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> startCommand(CommandBuildContext context) {
        String syntax = "/transmute start random|block|mob";
        return Commands.m_82127_("start")
                .executes(c -> PoolCommands.usage(c, syntax))
                .then(Commands.m_82127_("random")
                        .executes(c -> startRandom(c.getSource(), here(c)))
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(c -> startRandom(c.getSource(), BlockPosArgument.m_118242_(c, "pos")))))
                .then(Commands.m_82127_("block")
                        .executes(c -> PoolCommands.usage(c, "/transmute start block <block> [<pos>]"))
                        .then(Commands.m_82129_("block", BlockStateArgument.m_234650_(context))
                                .executes(c -> startBlock(c.getSource(), blockState(c), here(c)))
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(c -> startBlock(c.getSource(), blockState(c),
                                                BlockPosArgument.m_118242_(c, "pos"))))))
                .then(Commands.m_82127_("mob")
                        .executes(c -> PoolCommands.usage(c, "/transmute start mob <mob> [<count>] [<pos>]"))
                        .then(Commands.m_82129_("entity", ResourceArgument.m_247102_(context, Registries.f_256939_))
                                .suggests(SuggestionProviders.f_121645_)
                                .executes(c -> startMob(c.getSource(), entity(c), 10, here(c)))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 10000))
                                        .executes(c -> startMob(c.getSource(), entity(c),
                                                IntegerArgumentType.getInteger(c, "count"), here(c)))
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(c -> startMob(c.getSource(), entity(c),
                                                        IntegerArgumentType.getInteger(c, "count"),
                                                        BlockPosArgument.m_118242_(c, "pos"))))))
                );
    }

    // --- command parts --------------------------------------------------------

    /** Default origin of a one-off start: wherever the sender stands. */
    private static BlockPos here(CommandContext<CommandSourceStack> context) {
        // Every start variant without an explicit pos argument uses this position.
        return BlockPos.m_274446_(context.getSource().m_81371_());
    }

    private static BlockState blockState(CommandContext<CommandSourceStack> context) {
        // Both block-start branches read the argument named "block", so that name must match the
        // one registered in startCommand.
        return BlockStateArgument.m_116123_(context, "block").m_114669_();
    }

    private static EntityType<?> entity(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        // Reads the argument named "entity" from the mob branch. The CommandSyntaxException from
        // the registry lookup propagates to brigadier, which reports it to the sender instead of
        // starting anything.
        return ResourceArgument.m_247713_(context, "entity").m_203334_();
    }

    /** Sends one command-output line to the sender. */
    private static void line(CommandSourceStack source, Component text) {
        // Every page and panel line in this class goes through here, so each line is sent to the
        // sender on its own.
        source.m_288197_(() -> text, false);
    }

    /** Aqua, bold title line. */
    private static MutableComponent title(Component text) {
        // Both the aqua color and the bold style are applied to the returned component in one
        // call.
        return text.m_6881_().m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD);
    }

    /** One help line: the syntax, then what it does in gray. */
    private static void helpLine(CommandSourceStack source, MutableComponent syntax, Component description) {
        // The leading single space indents every help entry. The philosopherstouch.help.line
        // translation decides how the syntax and the gray description are joined.
        line(source, Component.m_237113_(" ")
                .m_7220_(Lang.tr("philosopherstouch.help.line", syntax,
                        description.m_6881_().m_130940_(ChatFormatting.GRAY))));
    }

    private static void helpLine(CommandSourceStack source, String syntax, String descriptionKey, Object... args) {
        // Wraps plain syntax text with Chat.syntax and translates the key with any extra format
        // arguments. For example, helpPools passes PoolData.MAX_WEIGHT through args.
        helpLine(source, Chat.syntax(syntax), Lang.tr(descriptionKey, args));
    }

    // --- help pages ------------------------------------------------------------

    /** The main help page: the core commands and buttons to the grouped pages. */
    private static int help(CommandSourceStack source) {
        // Always returns 1, since listing help cannot fail.
        line(source, title(Lang.tr("philosopherstouch.help.title")));
        // Only the status and editor entries are clickable run links, because they need no
        // arguments. The others show syntax that still has placeholders to fill in.
        helpLine(source, Chat.run(Component.m_237113_("/transmute status").m_130940_(ChatFormatting.YELLOW), "/transmute status"),
                Lang.tr("philosopherstouch.help.status"));
        helpLine(source, "/transmute on|off", "philosopherstouch.help.onoff");
        helpLine(source, "/transmute preset <name>", "philosopherstouch.help.preset");
        helpLine(source, Chat.run(Component.m_237113_("/transmute editor").m_130940_(ChatFormatting.YELLOW), "/transmute editor"),
                Lang.tr("philosopherstouch.help.editor"));
        // Each group line pairs a button running its help subpage with a gray description, using
        // the same three-part pattern as the two lines after it.
        line(source, Component.m_237113_(" ")
                .m_7220_(Chat.runButton(Lang.tr("philosopherstouch.help.group.settings"), "/transmute help settings"))
                .m_130946_(" ").m_7220_(Lang.tr("philosopherstouch.help.group.settings.desc").m_130940_(ChatFormatting.GRAY)));
        line(source, Component.m_237113_(" ")
                .m_7220_(Chat.runButton(Lang.tr("philosopherstouch.help.group.pools"), "/transmute help pools"))
                .m_130946_(" ").m_7220_(Lang.tr("philosopherstouch.help.group.pools.desc").m_130940_(ChatFormatting.GRAY)));
        line(source, Component.m_237113_(" ")
                .m_7220_(Chat.runButton(Lang.tr("philosopherstouch.help.group.actions"), "/transmute help actions"))
                .m_130946_(" ").m_7220_(Lang.tr("philosopherstouch.help.group.actions.desc").m_130940_(ChatFormatting.GRAY)));
        line(source, Lang.tr("philosopherstouch.help.click").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        return 1;
    }

    private static int helpSettings(CommandSourceStack source) {
        line(source, title(Lang.tr("philosopherstouch.help.settings.title")));
        helpLine(source, Chat.run(Component.m_237113_("/transmute settings").m_130940_(ChatFormatting.YELLOW), "/transmute settings"),
                Lang.tr("philosopherstouch.help.settings"));
        // Walks the enum in declaration order, pairing each setting's syntax with the
        // philosopherstouch.help.settings.<word> key. That key is the same one settingLine uses
        // for its description.
        for (Setting setting : Setting.values()) {
            helpLine(source, setting.syntax, "philosopherstouch.help.settings." + setting.word);
        }
        // The quarantine block is not a Setting constant, so its entry is added after the loop,
        // next to the quarantine radius line.
        helpLine(source, "/transmute settings quarantine block <block>", "philosopherstouch.help.settings.quarantine_block");
        line(source, Lang.tr("philosopherstouch.help.settings.hint").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        return 1;
    }

    private static int helpPools(CommandSourceStack source) {
        line(source, title(Lang.tr("philosopherstouch.help.pools.title")));
        helpLine(source, Chat.run(Component.m_237113_("/transmute pool").m_130940_(ChatFormatting.YELLOW), "/transmute pool"),
                Lang.tr("philosopherstouch.help.pools.list"));
        helpLine(source, "/transmute pool use <pool>", "philosopherstouch.help.pools.use");
        helpLine(source, "/transmute pool info <pool>", "philosopherstouch.help.pools.info");
        helpLine(source, "/transmute pool create <new> [<copy of>]", "philosopherstouch.help.pools.create");
        // The highest weight is passed as a format argument to the description's translation.
        helpLine(source, "/transmute pool add <pool> block|mob|boss <id> [<weight>]", "philosopherstouch.help.pools.add", PoolData.MAX_WEIGHT);
        helpLine(source, "/transmute pool remove <pool> block|mob|boss <id>", "philosopherstouch.help.pools.remove");
        helpLine(source, "/transmute pool weight <pool> block|mob|boss <id> <weight>", "philosopherstouch.help.pools.weight");
        helpLine(source, "/transmute pool rename <pool> <name>", "philosopherstouch.help.pools.rename");
        helpLine(source, "/transmute pool chance <pool> swarm|boss <0-100>", "philosopherstouch.help.pools.chance");
        helpLine(source, "/transmute pool delete <pool>", "philosopherstouch.help.pools.delete");
        helpLine(source, "/transmute pool reset <pool>", "philosopherstouch.help.pools.reset");
        helpLine(source, "/transmute pool dimension [<dimension> <pool|random>]", "philosopherstouch.help.pools.dimension");
        helpLine(source, "/transmute editor [<pool>]", "philosopherstouch.help.pools.editor");
        return 1;
    }

    private static int helpActions(CommandSourceStack source) {
        line(source, title(Lang.tr("philosopherstouch.help.actions.title")));
        helpLine(source, "/transmute stop", "philosopherstouch.help.actions.stop");
        helpLine(source, "/transmute despawn", "philosopherstouch.help.actions.despawn");
        helpLine(source, "/transmute reset", "philosopherstouch.help.actions.reset");
        helpLine(source, "/transmute start random [<pos>]", "philosopherstouch.help.actions.start_random");
        helpLine(source, "/transmute start block <block> [<pos>]", "philosopherstouch.help.actions.start_block");
        helpLine(source, "/transmute start mob <mob> [<count>] [<pos>]", "philosopherstouch.help.actions.start_mob");
        return 1;
    }

    // --- settings and status ---------------------------------------------------

    /** Current value of one setting. */
    private static MutableComponent value(Setting setting, MinecraftServer server) {
        // The switch expression covers every Setting constant, so adding a constant to the enum
        // fails to compile until a case is added here.
        return switch (setting) {
            case CHANCE -> Component.m_237113_(TouchSettings.percent(TouchConfig.TRIGGER_CHANCE.get()));
            // The second argument is the smaller of the two block caps. MAX_BLOCKS 5000 with
            // FLUID_MAX_BLOCKS 2000 shows 2000, while MAX_BLOCKS 1000 with FLUID_MAX_BLOCKS 2000
            // shows 1000.
            case SIZE -> Lang.tr("philosopherstouch.settings.value.size", TouchConfig.MAX_BLOCKS.get(),
                    Math.min(TouchConfig.MAX_BLOCKS.get(), TouchConfig.FLUID_MAX_BLOCKS.get()));
            // The swarm range is joined as text. MIN_MOBS 4 and MAX_MOBS 12 give "4-12", passed
            // with MAX_BOSSES as the second argument.
            case SWARM -> Lang.tr("philosopherstouch.settings.value.swarm",
                    TouchConfig.MIN_MOBS.get() + "-" + TouchConfig.MAX_MOBS.get(), TouchConfig.MAX_BOSSES.get());
            case BOSSES -> TouchSettings.onOff(TouchConfig.BOSSES_ENABLED.get());
            case MUTATION -> Component.m_237113_(TouchSettings.percent(TouchConfig.MUTATION_CHANCE.get()));
            // Shows the progressive toggle, the current multiplier computed from the server, the
            // day count, the growth rate and the cap. The two multipliers use different second
            // arguments, 2 for the current one and 1 for the cap.
            case DIFFICULTY -> Lang.tr("philosopherstouch.settings.value.difficulty",
                    TouchSettings.onOff(TouchConfig.PROGRESSIVE.get()),
                    TouchSettings.multiplier(TransmutationPicker.difficulty(server), 2),
                    TransmutationPicker.day(server),
                    TouchSettings.percent(TouchConfig.GROWTH_PER_DAY.get()),
                    TouchSettings.multiplier(TouchConfig.MAX_MULTIPLIER.get(), 1));
            // A radius of 0 shows plain off, whatever block is configured. A non-zero radius
            // chooses the key by Quarantine.isActive(). For example, radius 8 while inactive uses
            // the quarantine_bad key, still showing the radius and block name.
            case QUARANTINE -> TouchConfig.QUARANTINE_RADIUS.get() == 0
                    ? TouchSettings.onOff(false)
                    : Lang.tr(Quarantine.isActive()
                                    ? "philosopherstouch.settings.value.quarantine"
                                    : "philosopherstouch.settings.value.quarantine_bad",
                            TouchConfig.QUARANTINE_RADIUS.get(), Quarantine.blockName());
        };
    }

    /** Name, clickable value and description of one setting. */
    private static MutableComponent settingLine(Setting setting, MinecraftServer server) {
        // The name, the value and the description come from three translation sources. The value
        // links to setting.command(), and the description key is the one the help page uses, so
        // the two pages always describe a setting the same way.
        return Lang.tr("philosopherstouch.settings.line",
                Lang.tr("philosopherstouch.setting." + setting.word),
                Chat.value(value(setting, server), setting.command()),
                Lang.tr("philosopherstouch.help.settings." + setting.word).m_130940_(ChatFormatting.GRAY));
    }

    /**
     * The setting's line plus the syntax that sets it. Quarantine also prints
     * the syntax of its block setting.
     */
    private static int showSetting(CommandSourceStack source, Setting setting) {
        // The value line is the same one the full panel prints for this setting, followed by its
        // exact syntax in gray.
        line(source, settingLine(setting, source.m_81377_()));
        line(source, Lang.tr("philosopherstouch.usage", Chat.syntax(setting.syntax))
                .m_130940_(ChatFormatting.GRAY));
        // The quarantine block is changed through a separate literal, so its syntax is printed as
        // a second usage line here.
        if (setting == Setting.QUARANTINE) {
            line(source, Lang.tr("philosopherstouch.usage",
                    Chat.syntax("/transmute settings quarantine block <block>"))
                    .m_130940_(ChatFormatting.GRAY));
        }
        return 1;
    }

    /**
     * The `/transmute settings` panel: every setting and its current value, each
     * with the command that changes it.
     */
    private static int settingsPanel(CommandSourceStack source) {
        // The server is needed by value() for the difficulty and day numbers.
        MinecraftServer server = source.m_81377_();
        // Build the pool content first so the pool names shown are current.
        TransmutationPicker.ensureBuilt(source.m_81372_());
        line(source, title(Lang.tr("philosopherstouch.settings.title")));
        // The overall toggle, the active preset and the active pool have their
        // own commands, so they get their own lines in the same layout.
        boolean on = TouchConfig.ENABLED.get();
        // The click command is the opposite of the current state, so clicking "on" leads to
        // /transmute off, and clicking "off" to /transmute on.
        line(source, Lang.tr("philosopherstouch.settings.line",
                Lang.tr("philosopherstouch.setting.enabled"),
                Chat.value(TouchSettings.onOff(on), on ? "/transmute off" : "/transmute on"),
                Lang.tr("philosopherstouch.help.onoff").m_130940_(ChatFormatting.GRAY)));
        // The click leads to the bare "/transmute preset " prefix, so the preset id must still be
        // entered.
        line(source, Lang.tr("philosopherstouch.settings.line",
                Lang.tr("philosopherstouch.setting.preset"),
                Chat.value(Presets.displayName(Presets.activeId()), "/transmute preset "),
                Lang.tr("philosopherstouch.help.preset").m_130940_(ChatFormatting.GRAY)));
        // activePool() is read twice here, once for the name and once for the description.
        line(source, Lang.tr("philosopherstouch.settings.line",
                Lang.tr("philosopherstouch.setting.pool"),
                Chat.value(PoolStore.displayName(TransmutationPicker.activePool()), "/transmute pool use "),
                PoolStore.description(TransmutationPicker.activePool()).m_130940_(ChatFormatting.GRAY)));
        // These lines follow the fixed header lines, in enum order.
        for (Setting setting : Setting.values()) {
            line(source, settingLine(setting, server));
        }
        // Per-dimension pools are edited with `/transmute pool dimension`, so
        // they are only summarized here.
        if (!TransmutationPicker.dimensionPools().isEmpty()) {
            // The summary text comes from PoolCommands.dimensionList.
            line(source, Lang.tr("philosopherstouch.status.dimensions", PoolCommands.dimensionList())
                    .m_130940_(ChatFormatting.GRAY));
        }
        line(source, Lang.tr("philosopherstouch.settings.hint")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        return 1;
    }

    /**
     * Returns the number of running transmutations, so the command result is 0 when nothing is
     * active.
     */
    private static int status(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        // Build the pool content first so the pool name and summary reported
        // below are current.
        TransmutationPicker.ensureBuilt(source.m_81372_());
        // Read once so the header and the extras agree.
        String pool = TransmutationPicker.activePool();
        // The on/off state is read once for both the displayed value and its opposite click
        // command.
        boolean on = TouchConfig.ENABLED.get();
        line(source, Lang.tr("philosopherstouch.status.header",
                Chat.value(TouchSettings.onOff(on), on ? "/transmute off" : "/transmute on"),
                Chat.value(Presets.displayName(Presets.activeId()), "/transmute preset "),
                Chat.value(PoolStore.displayName(pool), "/transmute pool use ")));
        // This compact line differs from the panel. SIZE shows only MAX_BLOCKS, without the fluid
        // cap, and SWARM shows the range without the boss count. Both still link to their
        // setting's command prefix.
        line(source, Lang.tr("philosopherstouch.status.values",
                Chat.value(value(Setting.CHANCE, server), Setting.CHANCE.command()),
                Chat.value(TouchConfig.MAX_BLOCKS.get(), Setting.SIZE.command()),
                Chat.value(TouchConfig.MIN_MOBS.get() + "-" + TouchConfig.MAX_MOBS.get(), Setting.SWARM.command()),
                Chat.value(value(Setting.BOSSES, server), Setting.BOSSES.command())));
        // Extra lines only for features that are active.
        List<Component> extras = new ArrayList<>();
        // A mutation chance of exactly 0 adds no line; any positive value, even a fraction of a
        // percent, does.
        double mutation = TouchConfig.MUTATION_CHANCE.get();
        if (mutation > 0) {
            extras.add(Lang.tr("philosopherstouch.status.mutation",
                    Chat.value(TouchSettings.percent(mutation), Setting.MUTATION.command())));
        }
        // The difficulty line appears only while progressive mode is on, and it repeats the
        // multiplier formatting used by value().
        if (TouchConfig.PROGRESSIVE.get()) {
            extras.add(Lang.tr("philosopherstouch.status.difficulty",
                    Chat.value(TouchSettings.multiplier(TransmutationPicker.difficulty(server), 2), Setting.DIFFICULTY.command()),
                    TransmutationPicker.day(server)));
        }
        // This line depends on isActive(), not on the radius. A non-zero radius with an inactive
        // quarantine shows nothing here, while the settings panel shows it with the quarantine_bad
        // key.
        if (Quarantine.isActive()) {
            extras.add(Lang.tr("philosopherstouch.status.quarantine",
                    Chat.value(TouchConfig.QUARANTINE_RADIUS.get(), Setting.QUARANTINE.command()),
                    Quarantine.blockName()));
        }
        // While the "random" pool is active, the per-dimension pools decide
        // what rolls, so they are listed with the status.
        if (PoolData.RANDOM.equals(pool) && !TransmutationPicker.dimensionPools().isEmpty()) {
            // This condition uses the pool read once above, so it matches the pool named in the
            // header.
            extras.add(Lang.tr("philosopherstouch.status.dimensions", PoolCommands.dimensionList()));
        }
        // Each extra is styled gray as it is sent, in the order the checks above added them.
        for (Component extra : extras) {
            line(source, extra.m_6881_().m_130940_(ChatFormatting.GRAY));
        }
        // This count is also the method's return value.
        int running = TransmutationManager.active().size();
        int mobs = TransmutationManager.trackedMobCount();
        // The numbers say what is running; the buttons suggest the commands
        // that clear it.
        MutableComponent counts = Lang.tr("philosopherstouch.status.running",
                running, mobs, TransmutationManager.startedSinceBoot()).m_130940_(ChatFormatting.GRAY);
        // Each button appears only when there is something to clear. For example, 0 running and 3
        // tracked mobs shows only the despawn button.
        if (running > 0) {
            counts.m_130946_(" ").m_7220_(Chat.suggestButton(
                    Lang.tr("philosopherstouch.status.button.stop"), "/transmute stop"));
        }
        if (mobs > 0) {
            counts.m_130946_(" ").m_7220_(Chat.suggestButton(
                    Lang.tr("philosopherstouch.status.button.despawn"), "/transmute despawn"));
        }
        line(source, counts);
        // One line on what the active pool can roll.
        line(source, Lang.tr("philosopherstouch.status.content",
                TransmutationPicker.summary()).m_130940_(ChatFormatting.GRAY));
        // The list is fetched again here; its own size drives both the loop bound and the overflow
        // line below.
        List<Transmutation> active = TransmutationManager.active();
        // With 14 active transmutations, the first 10 are listed and the overflow line then
        // reports 4 more.
        for (int i = 0; i < Math.min(active.size(), MAX_TRANSMUTATIONS_SHOWN); i++) {
            Transmutation transmutation = active.get(i);
            // The age is divided by 20 with integer division, which truncates. For example, 59
            // becomes 2.
            line(source, Lang.tr("philosopherstouch.status.transmutation",
                    transmutation.describe(), transmutation.origin().m_123344_(),
                    transmutation.dimension().m_135782_().toString(), transmutation.age() / 20)
                    .m_130940_(ChatFormatting.GRAY));
        }
        // Reached only when the loop above stopped at the cap, so the difference is always
        // positive.
        if (active.size() > MAX_TRANSMUTATIONS_SHOWN) {
            line(source, Lang.tr("philosopherstouch.status.more", active.size() - MAX_TRANSMUTATIONS_SHOWN)
                    .m_130940_(ChatFormatting.GRAY));
        }
        // This returns the count taken before listing, not the size of the list fetched later.
        return running;
    }

    /** Lists the presets without changing anything; green is the active one. */
    private static int listPresets(CommandSourceStack source) {
        // Read once so the title and the per-preset highlight agree.
        String active = Presets.activeId();
        line(source, title(Lang.tr("philosopherstouch.preset.list_title",
                Presets.displayName(active))));
        // Listing order follows the iteration order of the map returned by Presets.all().
        for (Preset preset : Presets.all().values()) {
            // The "> " marker and the two-space padding have the same width, so the ids stay
            // aligned whether or not a preset is active.
            boolean on = preset.id().equals(active);
            line(source, Lang.tr("philosopherstouch.preset.list_line",
                    Chat.suggest(
                            Component.m_237113_((on ? "> " : "  ") + preset.id())
                                    .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                            "/transmute preset " + preset.id()),
                    Presets.description(preset).m_130940_(ChatFormatting.GRAY)));
        }
        // A broken file must not be silent: say what was rejected and why.
        for (Map.Entry<String, String> error : Presets.errors().entrySet()) {
            // Each rejected entry is printed in red with its key and reason, after the valid
            // presets.
            line(source, Lang.tr("philosopherstouch.preset.invalid", error.getKey(), error.getValue())
                    .m_130940_(ChatFormatting.RED));
        }
        line(source, Lang.tr("philosopherstouch.preset.list_hint").m_130940_(ChatFormatting.GRAY));
        // Returns the number of loaded presets; rejected entries from Presets.errors() are not
        // counted.
        return Presets.all().size();
    }

    // --- editor handoff ------------------------------------------------------

    /** Opens the pool editor GUI for a player who has the mod client-side. */
    private static int openEditor(CommandSourceStack source, String pool) {
        // A source that is not a player yields null here, which the next check turns into an
        // error.
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Lang.tr("philosopherstouch.editor.player_only"));
            return 0;
        }
        // This check comes after the player check, because TouchNetwork.hasMod needs a player.
        if (!TouchNetwork.hasMod(player)) {
            // Without the mod the GUI does not exist: point at the commands
            // instead.
            source.m_81352_(Lang.tr("philosopherstouch.editor.no_mod",
                    Chat.syntax("/transmute settings"), Chat.syntax("/transmute help pools")));
            return 0;
        }
        // Fail fast on an unknown pool instead of opening the editor.
        if (pool != null && !PoolStore.exists(pool)) {
            // The error lists the known pool ids through TouchSettings.choices, with the editor
            // command as prefix.
            source.m_81352_(Lang.tr("philosopherstouch.pool.unknown", pool, TouchSettings.choices(PoolStore.ids(), "/transmute editor ")));
            return 0;
        }
        // A null pool, from the bare editor command, is passed through unchanged to
        // EditorService.open.
        EditorService.open(player, pool);
        return 1;
    }

    // --- action feedback ------------------------------------------------------

    /**
     * Only prints the prompt and a confirm button; nothing is reset until
     * {@code /transmute reset confirm}.
     */
    private static int resetPrompt(CommandSourceStack source) {
        // DEFAULT_PRESET is a format argument of the prompt text. This step only prints, and the
        // reset happens under the confirm literal.
        line(source, Lang.tr("philosopherstouch.reset.prompt",
                TouchConfig.DEFAULT_PRESET).m_130940_(ChatFormatting.GOLD));
        line(source, Chat.suggestButton(Lang.tr("philosopherstouch.reset.confirm"), "/transmute reset confirm"));
        return 1;
    }

    // --- one-off starts --------------------------------------------------------

    private static int startRandom(CommandSourceStack source, BlockPos pos) {
        // The level comes from the command source, so a pos argument is always taken in the
        // sender's dimension.
        ServerLevel level = source.m_81372_();
        // The quarantine check runs before anything is picked or built, so a refused start has no
        // side effects.
        if (protectedSpot(source, level, pos)) {
            return 0;
        }
        // TransmutationPicker.randomTransmutation decides which kind of transmutation starts at
        // this level and position.
        return started(source, level, TransmutationPicker.randomTransmutation(level, pos));
    }

    private static int startBlock(CommandSourceStack source, BlockState state, BlockPos pos) {
        ServerLevel level = source.m_81372_();
        if (protectedSpot(source, level, pos)) {
            return 0;
        }
        // The block is given by the sender, but the transmutation still takes the pool chosen for
        // this level.
        return started(source, level, new BlockTransmutation(level, pos, state,
                TransmutationPicker.poolFor(level)));
    }

    /**
     * The count is 10 when omitted and never below 1, because the argument's bounds are 1 to
     * 10000.
     */
    private static int startMob(CommandSourceStack source, EntityType<?> type, int count, BlockPos pos) {
        ServerLevel level = source.m_81372_();
        if (protectedSpot(source, level, pos)) {
            return 0;
        }
        // Build the pool content first so the boss check is current.
        TransmutationPicker.ensureBuilt(level);
        // Whether the mob counts as a boss is decided by TransmutationPicker.isBoss, which is why
        // the pool content is built just above.
        return started(source, level, new SwarmTransmutation(level, pos, type, count,
                TransmutationPicker.isBoss(type)));
    }

    /** Refuses a start inside the quarantine zone, naming the quarantine block. */
    private static boolean protectedSpot(CommandSourceStack source, ServerLevel level, BlockPos pos) {
        // Returns false, allowing the start, whenever the position is outside the quarantine's
        // protection.
        if (!Quarantine.isProtected(level, pos)) {
            return false;
        }
        // The error names the refused position and the quarantine block, so the sender can see why
        // the start failed.
        source.m_81352_(Lang.tr("philosopherstouch.start.protected",
                pos.m_123344_(), Quarantine.blockName()));
        return true;
    }

    private static int started(CommandSourceStack source, ServerLevel level, Transmutation transmutation) {
        // The transmutation is registered with TransmutationManager before the confirmation is
        // sent, and the method always returns 1 once this point is reached.
        TransmutationManager.begin(level, transmutation);
        TouchSettings.done(source, Lang.tr("philosopherstouch.start",
                transmutation.describe(), transmutation.origin().m_123344_()));
        return 1;
    }
}
