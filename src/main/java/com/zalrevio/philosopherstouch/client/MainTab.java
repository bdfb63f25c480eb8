/*
 * Shows the main settings tab as a set of buttons, sliders and numeric fields. The controls mirror
 * the last settings state received from the server, and each user change is sent back to the
 * server as one action packet. `init` builds the widgets relative to a saved origin. `accept`
 * stores each incoming state, reconciles the locally browsed preset and pool, and pushes the state
 * into the widgets through `update`. Preset and pool buttons only change a local choice until
 * Apply or Use sends it. Fields and sliders commit through `keyPressed`, `tick` and
 * `mouseReleased`, so the host screen must forward those calls.
 */
package com.zalrevio.philosopherstouch.client;

import com.zalrevio.philosopherstouch.Quarantine;
import com.zalrevio.philosopherstouch.network.SettingsActionPacket;
import com.zalrevio.philosopherstouch.network.SettingsStatePacket;
import com.zalrevio.philosopherstouch.network.TouchNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The main tab of the settings screen: global switches and numeric tuning.
 * Every change is sent as a single {@link SettingsActionPacket}; the controls
 * are drawn from the latest {@link SettingsStatePacket} received.
 */
final class MainTab {

    /**
     * Both `init` and `render` add these row offsets to `top`, so each widget and the label drawn
     * beside it move together when a row value changes.
     */
    static final int ROW_SWITCHES = 8;
    static final int ROW_PRESET = 28;
    static final int ROW_DESCRIPTION = 47;
    static final int ROW_POOL = 74;
    static final int ROW_CHANCES = 94;
    static final int ROW_SIZES = 114;
    static final int ROW_DIFFICULTY = 134;
    static final int ROW_QUARANTINE = 154;
    static final int ROW_ACTIONS = 178;

    /** The right-hand column starts past the left-hand labels. */
    static final int COLUMN_2 = 174;

    /**
     * `LABEL` colours the row labels drawn in `render`, and a `NumberField` switches its text
     * between `WHITE` and `RED` as its contents become valid or invalid.
     */
    private static final int LABEL = 0x404040;
    private static final int RED = 0xFFFF5555;
    private static final int WHITE = 0xFFE0E0E0;

    private final Screen screen;
    private final Font font;

    /**
     * Null until the first `accept`. Every action handler and both cycle methods do nothing while
     * it is null, and `init` disables the controls in that case.
     */
    @Nullable private SettingsStatePacket state;

    /** Locally chosen preset: applied on demand, not on every cycle. */
    @Nullable private String presetChoice;
    /** Locally chosen infection pool. */
    @Nullable private String poolChoice;

    /**
     * Saved by `init` so that `render` draws labels and grooves from the same origin as the
     * widgets.
     */
    private int left;
    private int top;

    private Button enabledButton;
    private Button presetButton;
    private Button applyButton;
    private Button poolButton;
    private Button useButton;

    private PercentSlider chanceSlider;
    private PercentSlider mutationSlider;

    private NumberField sizeField;
    private NumberField minField;
    private NumberField maxField;
    private NumberField quarantineField;

    private Button bossesButton;
    private Button difficultyButton;
    private Button stopButton;
    private Button despawnButton;

    /**
     * Every `NumberField` made by `field()` is added here. The list is cleared at the start of
     * `init` so a rebuild does not keep the old widgets, and `setAllActive`, `keyPressed` and
     * `tick` iterate it.
     */
    private final List<NumberField> fields = new ArrayList<>();

    MainTab(Screen screen, Font font) {
        this.screen = screen;
        this.font = font;
    }

    /**
     * Each call creates a fresh set of widgets and hands each one to `add`. If a state already
     * arrived, it is replayed with `force` so the new fields show the server values instead of
     * staying blank.
     */
    void init(int left, int top, Consumer<AbstractWidget> add) {
        this.left = left;
        this.top = top;
        fields.clear();
        // `c1` is the left column and `c2` the right one. All x positions below, and the matching
        // labels in `render`, derive from these two.
        int c1 = left + 8;    // left column
        int c2 = left + COLUMN_2;

        // Switches ------------------------------------------------------------
        enabledButton = button(add, c1, top + ROW_SWITCHES, 158,
                b -> {
                    // Toggles send the negation of the last server value instead of flipping local
                    // state, so the label only changes once the server answers with a new state.
                    if (state != null) {
                        send(SettingsActionPacket.flag(SettingsActionPacket.Action.ENABLED, !state.enabled()));
                    }
                }, "philosopherstouch.gui.main.enabled.tooltip");
        bossesButton = button(add, c2, top + ROW_SWITCHES, 158,
                b -> {
                    if (state != null) {
                        send(SettingsActionPacket.flag(SettingsActionPacket.Action.BOSSES, !state.bosses()));
                    }
                }, "philosopherstouch.gui.main.bosses.tooltip");

        // Preset ---------------------------------------------------------------
        presetButton = button(add, c1, top + ROW_PRESET, 260,
                b -> cyclePreset(Screen.m_96638_() ? -1 : 1), "philosopherstouch.gui.main.preset.tooltip");
        // Cycling the preset button only changes `presetChoice` locally and redraws. Nothing
        // reaches the server until Apply sends the chosen id as a PRESET text action.
        applyButton = button(add, c1 + 264, top + ROW_PRESET, 60,
                b -> {
                    if (presetChoice != null) {
                        send(SettingsActionPacket.text(SettingsActionPacket.Action.PRESET, presetChoice));
                    }
                }, "philosopherstouch.gui.main.apply.tooltip");
        // Apply and Reset get a fixed message here because `update` never relabels them. The other
        // buttons start empty and take their text from `update`.
        applyButton.m_93666_(Component.m_237115_("philosopherstouch.gui.main.apply"));

        // Pool -----------------------------------------------------------------
        poolButton = button(add, c1, top + ROW_POOL, 260,
                b -> cyclePool(Screen.m_96638_() ? -1 : 1), null);
        // Mirrors the preset pair: `cyclePool` only moves `poolChoice`, and Use sends it as a POOL
        // action.
        useButton = button(add, c1 + 264, top + ROW_POOL, 60,
                b -> {
                    if (poolChoice != null) {
                        send(SettingsActionPacket.text(SettingsActionPacket.Action.POOL, poolChoice));
                    }
                }, "philosopherstouch.gui.main.use.tooltip");

        // Chances --------------------------------------------------------------
        chanceSlider = new PercentSlider(c1, top + ROW_CHANCES, 158,
                "philosopherstouch.gui.main.chance",
                percent -> send(SettingsActionPacket.number(SettingsActionPacket.Action.CHANCE, percent)));
        // A slider reports a whole percentage from 0 to 100 as a double, and only when a drag ends
        // or a value changes outside a drag.
        chanceSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.main.chance.tooltip")));
        add.accept(chanceSlider);

        mutationSlider = new PercentSlider(c2, top + ROW_CHANCES, 158,
                "philosopherstouch.gui.main.mutation",
                percent -> send(SettingsActionPacket.number(SettingsActionPacket.Action.MUTATION, percent)));
        mutationSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.main.mutation.tooltip")));
        add.accept(mutationSlider);

        // Sizes ----------------------------------------------------------------
        int fieldTop = top + ROW_SIZES + 1;
        // The label width plus a 4-pixel gap places the field just after the label that `render`
        // draws at `c1`.
        int sizeLabel = font.m_92852_(Component.m_237115_("philosopherstouch.gui.main.size")) + 4;
        // Accepts 1 to 100000; the SIZE action carries the value in its first int, with 0 in the
        // second.
        sizeField = field(add, c1 + sizeLabel, fieldTop, 46, 1, 100_000,
                value -> send(SettingsActionPacket.ints(SettingsActionPacket.Action.SIZE, value, 0)),
                "philosopherstouch.gui.main.size.tooltip");

        // Both swarm fields call `sendSwarm`, which reads the two fields together, so committing
        // either one sends the whole min–max pair.
        int swarmLabel = font.m_92852_(Component.m_237115_("philosopherstouch.gui.main.swarm")) + 4;
        minField = field(add, c2 + swarmLabel, fieldTop, 34, 1, 10_000,
                value -> sendSwarm(), "philosopherstouch.gui.main.swarm.tooltip");
        // Skips the min field's 34-pixel width, the "to" label and 4 pixels on each side of it.
        // For example, with a 10-pixel label this is 52, so the max field starts 18 pixels past
        // the min field's right edge.
        int middleLabel = 34 + font.m_92852_(Component.m_237115_("philosopherstouch.gui.main.swarm_to")) + 8;
        maxField = field(add, c2 + swarmLabel + middleLabel, fieldTop, 34, 1, 10_000,
                value -> sendSwarm(), "philosopherstouch.gui.main.swarm.tooltip");

        // Difficulty -----------------------------------------------------------
        difficultyButton = button(add, c1, top + ROW_DIFFICULTY, 324,
                b -> {
                    // Flips progressive difficulty by sending the opposite of the server's current
                    // value.
                    if (state != null) {
                        send(SettingsActionPacket.flag(SettingsActionPacket.Action.DIFFICULTY, !state.progressive()));
                    }
                }, "philosopherstouch.gui.main.difficulty.tooltip");

        // Quarantine -----------------------------------------------------------
        int quarantineLabel = font.m_92852_(Component.m_237115_("philosopherstouch.gui.main.quarantine")) + 4;
        // Allows 0 up to `Quarantine.MAX_RADIUS`; 0 is valid and `render` then shows the "off"
        // label. No tooltip is set here because `update` sets one from the state.
        quarantineField = field(add, c1 + quarantineLabel, top + ROW_QUARANTINE + 1, 28, 0, Quarantine.MAX_RADIUS,
                value -> send(SettingsActionPacket.ints(SettingsActionPacket.Action.QUARANTINE, value, 0)), null);

        // Actions ----------------------------------------------------------------
        stopButton = button(add, c1, top + ROW_ACTIONS, 124,
                b -> send(SettingsActionPacket.of(SettingsActionPacket.Action.STOP)),
                "philosopherstouch.gui.main.stop.tooltip");
        despawnButton = button(add, c1 + 128, top + ROW_ACTIONS, 110,
                b -> send(SettingsActionPacket.of(SettingsActionPacket.Action.DESPAWN)),
                "philosopherstouch.gui.main.despawn.tooltip");
        // Reset does not send directly; it first opens a confirmation screen through
        // `confirmReset`.
        Button reset = button(add, c1 + 242, top + ROW_ACTIONS, 82, b -> confirmReset(),
                "philosopherstouch.gui.main.reset.tooltip");
        reset.m_93666_(Component.m_237115_("philosopherstouch.gui.main.reset"));

        // The Reset button is kept out of `setAllActive`'s array, so it stays clickable even
        // before any state arrives.
        if (state != null) {
            update(state, true);
        } else {
            setAllActive(false);
        }
    }

    /**
     * Every button is 16 pixels high and starts with an empty message, and a null tooltip key
     * leaves it without a tooltip.
     */
    private static Button button(Consumer<AbstractWidget> add, int x, int y, int width,
                                 Button.OnPress onPress, @Nullable String tooltipKey) {
        Button button = Button.m_253074_(Component.m_237119_(), onPress).m_252987_(x, y, width, 16).m_253136_();
        if (tooltipKey != null) {
            button.m_257544_(Tooltip.m_257550_(Component.m_237115_(tooltipKey)));
        }
        add.accept(button);
        return button;
    }

    /**
     * Registering the field in `fields` lets focus-loss commits, the Enter key handling and
     * enabling reach it.
     */
    private NumberField field(Consumer<AbstractWidget> add, int x, int y, int width, int min, int max,
                              IntConsumer onCommit, @Nullable String tooltipKey) {
        NumberField field = new NumberField(font, x, y, width, min, max, onCommit);
        if (tooltipKey != null) {
            field.m_257544_(Tooltip.m_257550_(Component.m_237115_(tooltipKey)));
        }
        fields.add(field);
        add.accept(field);
        return field;
    }

    private void setAllActive(boolean active) {
        for (AbstractWidget widget : new AbstractWidget[] {enabledButton, presetButton, applyButton,
                poolButton, useButton, chanceSlider, mutationSlider, bossesButton, difficultyButton,
                stopButton, despawnButton}) {
            // Buttons and sliders get their active flag set directly, while fields go through
            // their own toggle on the next line.
            widget.f_93623_ = active;
        }
        fields.forEach(field -> field.m_94186_(active));
    }

    /** The last state received from the server. */
    @Nullable
    SettingsStatePacket state() {
        return state;
    }

    /**
     * A state arrived from the server.
     *
     * @param widgetsBuilt {@code false} while the widgets are not built: the data is
     *                     only stored
     */
    void accept(SettingsStatePacket packet, boolean widgetsBuilt) {
        // The previous state is kept only to detect whether the server's preset or pool changed.
        SettingsStatePacket previous = state;
        state = packet;
        // The local choice falls back to the server's value when that value changed
        // or the choice is no longer offered (otherwise keep what the user is looking at).
        if (presetChoice == null || previous == null
                || !previous.preset().equals(packet.preset()) || !hasPreset(presetChoice)) {
            // Example: the server's preset is a and the user browsed to c. If the server switches
            // to b, the choice becomes b; if the server resends a, c is kept.
            presetChoice = packet.preset();
        }
        // Same rule for the pool; an id that has left the pool list is always replaced.
        if (poolChoice == null || previous == null
                || !previous.pool().equals(packet.pool()) || !hasPool(poolChoice)) {
            poolChoice = packet.pool();
        }
        // `update` dereferences the widget fields, so it must not run before `init` has built
        // them.
        if (widgetsBuilt) {
            update(packet, false);
        }
    }

    /**
     * @param force resets fields even while focused (used when the widgets are built)
     */
    private void update(SettingsStatePacket s, boolean force) {
        // Everything is re-enabled first; the lines below then disable Apply, Use, Stop and
        // Despawn as the state requires.
        setAllActive(true);

        enabledButton.m_93666_(toggle("philosopherstouch.gui.main.enabled", s.enabled()));

        presetButton.m_93666_(Component.m_237110_("philosopherstouch.gui.main.preset",
                presetName(presetChoice)));
        // Apply is usable only when the browsed preset differs from the server's and is still
        // offered. For example, with the server on x, browsing to y enables it and cycling back to
        // x disables it again.
        applyButton.f_93623_ = presetChoice != null && !presetChoice.equals(s.preset()) && hasPreset(presetChoice);

        poolButton.m_93666_(Component.m_237110_("philosopherstouch.gui.main.pool", poolName(poolChoice)));
        // The tooltip is rebuilt on every update because it depends on both `poolChoice` and the
        // server's dimension text.
        poolButton.m_257544_(Tooltip.m_257550_(poolTooltip()));
        // The label reads as active when the browsed pool is already the server's, and Use is then
        // disabled.
        useButton.m_93666_(Component.m_237115_(poolChoice != null && poolChoice.equals(s.pool())
                ? "philosopherstouch.gui.active" : "philosopherstouch.gui.use"));
        useButton.f_93623_ = poolChoice != null && !poolChoice.equals(s.pool());

        // Without `force`, a slider being dragged and a focused field keep what the user is
        // entering; only their fallback values move to the server state.
        chanceSlider.show(s.chance(), force);
        mutationSlider.show(s.mutation(), force);

        sizeField.show(s.size(), force);
        minField.show(s.minMobs(), force);
        maxField.show(s.maxMobs(), force);

        quarantineField.show(s.quarantineRadius(), force);
        // The tooltip key depends on whether the quarantine is usable, and the quarantine block is
        // passed as its argument either way.
        quarantineField.m_257544_(Tooltip.m_257550_(Component.m_237110_(s.quarantineUsable()
                ? "philosopherstouch.gui.main.quarantine.tooltip" : "philosopherstouch.gui.main.quarantine.unusable",
                s.quarantineBlock())));

        bossesButton.m_93666_(toggle("philosopherstouch.gui.main.bosses", s.bosses()));

        // When progressive, the label shows the multiplier to two decimals after a multiplication
        // sign, plus the day, in green; for example 1.5 becomes "×1.50". Otherwise it shows the
        // shared red Off toggle.
        difficultyButton.m_93666_(s.progressive()
                ? Component.m_237110_("philosopherstouch.gui.main.difficulty",
                        Component.m_237110_("philosopherstouch.gui.main.difficulty.now",
                                String.format(Locale.ROOT, "\u00d7%.2f", s.multiplier()), s.day())
                                .m_130940_(ChatFormatting.GREEN))
                : toggle("philosopherstouch.gui.main.difficulty", false));

        stopButton.m_93666_(Component.m_237110_("philosopherstouch.gui.main.stop", s.running()));
        // A count of 0 disables the button, and the same rule applies to Despawn with the mob
        // count.
        stopButton.f_93623_ = s.running() > 0;
        despawnButton.m_93666_(Component.m_237110_("philosopherstouch.gui.main.despawn", s.mobs()));
        despawnButton.f_93623_ = s.mobs() > 0;
    }

    /** "On" / "Off", green or red: the colour carries the state. */
    private static MutableComponent toggle(String key, boolean on) {
        // The standard on/off option keys are passed as the argument of the given key.
        return Component.m_237110_(key,
                Component.m_237115_(on ? "options.on" : "options.off")
                        .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private boolean hasPreset(String id) {
        // The server's current preset counts as offered even when it is missing from the list,
        // which is how a custom preset stays selectable.
        return state != null && (id.equals(state.preset())
                || state.presets().stream().anyMatch(p -> p.id().equals(id)));
    }

    private boolean hasPool(String id) {
        // Unlike presets, only ids in the pool list count; the server's current pool gets no
        // exception.
        return state != null && state.pools().stream().anyMatch(p -> p.id().equals(id));
    }

    @Nullable
    private SettingsStatePacket.Choice preset(@Nullable String id) {
        // Returns null for an unlisted id, which `presetName` shows as the italic custom name and
        // `presetDescription` as the custom description.
        if (state == null || id == null) {
            return null;
        }
        return state.presets().stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    @Nullable
    private SettingsStatePacket.Choice pool(@Nullable String id) {
        if (state == null || id == null) {
            return null;
        }
        return state.pools().stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    /** Display name of a preset: its own name when known, "custom" in italics otherwise. */
    private Component presetName(@Nullable String id) {
        SettingsStatePacket.Choice choice = preset(id);
        return choice != null ? choice.name() : Component.m_237115_("philosopherstouch.preset.custom")
                .m_130940_(ChatFormatting.ITALIC);
    }

    private Component presetDescription() {
        SettingsStatePacket.Choice choice = preset(presetChoice);
        return choice != null ? choice.description()
                : Component.m_237115_("philosopherstouch.gui.main.custom.desc");
    }

    private Component poolName(@Nullable String id) {
        SettingsStatePacket.Choice choice = pool(id);
        // Unknown pools fall back to their raw id, and `String.valueOf` turns a null id into the
        // text "null".
        return choice != null ? choice.name() : Component.m_237113_(String.valueOf(id));
    }

    private Component poolTooltip() {
        SettingsStatePacket.Choice choice = pool(poolChoice);
        // Joins the pool description, the server's dimension text and the generic tooltip with
        // blank lines between them, leaving out any part that is not available.
        MutableComponent text = Component.m_237119_();
        if (choice != null) {
            text.m_7220_(choice.description()).m_130946_("\n\n");
        }
        if (state != null) {
            text.m_7220_(state.dimensions()).m_130946_("\n\n");
        }
        return text.m_7220_(Component.m_237115_("philosopherstouch.gui.main.pool.tooltip"));
    }

    /**
     * Builds the cycle list as the unlisted server preset (if any) followed by the listed presets.
     * For example, with server preset p not listed and presets [a, b], ids are [p, a, b]; stepping
     * +1 from a gives b, and stepping -1 from p gives floorMod(-1, 3) = 2, which is b.
     */
    private void cyclePreset(int step) {
        if (state == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        if (preset(state.preset()) == null) {
            ids.add(state.preset()); // the custom state the player is currently in
        }
        state.presets().forEach(p -> ids.add(p.id()));
        if (ids.isEmpty()) {
            return;
        }
        // A choice missing from the list gives an index of -1, which is treated as 0, so the first
        // step lands on index 1 or on the last entry.
        int index = Math.max(0, ids.indexOf(presetChoice));
        presetChoice = ids.get(Math.floorMod(index + step, ids.size()));
        // Redraws without `force` so that browsing does not wipe a field the user is typing in.
        update(state, false);
    }

    private void cyclePool(int step) {
        if (state == null || state.pools().isEmpty()) {
            return;
        }
        // Pools have no custom entry; only listed ids take part in the cycle.
        List<String> ids = state.pools().stream().map(SettingsStatePacket.Choice::id).toList();
        int index = Math.max(0, ids.indexOf(poolChoice));
        poolChoice = ids.get(Math.floorMod(index + step, ids.size()));
        update(state, false);
    }

    private void sendSwarm() {
        if (state == null) {
            return;
        }
        // An empty or out-of-range field falls back to the server's value. For example, with the
        // server at 2..5 and the user typing 3 as min, SWARM is sent with 3 and 5; if both equal
        // the server's values, nothing is sent.
        int min = minField.parsed().orElse(state.minMobs());
        int max = maxField.parsed().orElse(state.maxMobs());
        if (min != state.minMobs() || max != state.maxMobs()) {
            send(SettingsActionPacket.ints(SettingsActionPacket.Action.SWARM, min, max));
        }
    }

    /**
     * Both answers first return to this tab's screen, and only a yes sends RESET.
     */
    private void confirmReset() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new ConfirmScreen(yes -> {
            minecraft.m_91152_(screen);
            if (yes) {
                send(SettingsActionPacket.of(SettingsActionPacket.Action.RESET));
            }
        }, Component.m_237115_("philosopherstouch.gui.main.confirm_reset"),
                Component.m_237115_("philosopherstouch.gui.main.confirm_reset.text"),
                Component.m_237115_("philosopherstouch.gui.main.reset_yes"),
                CommonComponents.f_130656_));
    }

    /**
     * All of the tab's packets go to the server through this one method.
     */
    static void send(SettingsActionPacket packet) {
        TouchNetwork.sendToServer(packet);
    }

    /** Enter commits the field being edited instead of firing the screen default. */
    boolean keyPressed(int keyCode) {
        // Only the two Enter key codes are handled. The first focused field is committed and the
        // key is consumed, so the screen's default action does not also fire.
        if (keyCode != 257 && keyCode != 335) {
            return false;
        }
        for (NumberField field : fields) {
            if (field.m_93696_()) {
                field.commit();
                return true;
            }
        }
        return false;
    }

    /**
     * The host screen forwards releases so a drag that ends outside the slider still commits;
     * `release` does nothing when no drag is active.
     */
    void mouseReleased() {
        chanceSlider.release();
        mutationSlider.release();
    }

    /** Commits fields that have just lost focus. */
    void tick() {
        // Must be called every tick; focus loss is detected by comparing with the previous tick.
        fields.forEach(NumberField::tickFocus);
    }

    void render(GuiGraphics graphics) {
        int c1 = left + 8;
        // Until a state arrives, only the loading text is drawn, since the labels below read from
        // `state`.
        if (state == null) {
            graphics.m_280653_(font, Component.m_237115_("philosopherstouch.gui.main.loading"),
                    left + 170, top + 90, 0xFFFFFF);
            return;
        }

        // Preset description, at most two lines.
        int y = top + ROW_DESCRIPTION;
        // The description wraps to 324 pixels, matching the widest row, and at most two lines are
        // drawn, 10 pixels apart.
        List<FormattedCharSequence> lines = font.m_92923_(presetDescription(), 324);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            graphics.m_280649_(font, lines.get(i), c1, y + i * 10, 0x555555, false);
        }

        // Separator line above the pool row; a second one is drawn above the actions row.
        groove(graphics, top + ROW_POOL - 5);

        // Numeric rows: labels sit level with the field text.
        int labelOffset = 4;
        // Fields sit 1 pixel below the row, and labels 4 pixels below it, so the label lines up
        // with the field text.
        int sizesY = top + ROW_SIZES + labelOffset;
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.size"),
                c1, sizesY, LABEL, false);
        // Unit labels are placed 4 pixels past each field's right edge, so they follow the field
        // if its width or position changes.
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.size_unit"),
                sizeField.m_252754_() + sizeField.m_5711_() + 4, sizesY, LABEL, false);
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.swarm"),
                left + COLUMN_2, sizesY, LABEL, false);
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.swarm_to"),
                minField.m_252754_() + minField.m_5711_() + 4, sizesY, LABEL, false);
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.swarm_unit"),
                maxField.m_252754_() + maxField.m_5711_() + 4, sizesY, LABEL, false);

        int quarantineY = top + ROW_QUARANTINE + labelOffset;
        graphics.m_280614_(font, Component.m_237115_("philosopherstouch.gui.main.quarantine"),
                c1, quarantineY, LABEL, false);
        // A radius of 0 shows the "off" text instead of the unit, and the text switches to the
        // alternate colour when the quarantine is unusable.
        graphics.m_280614_(font, Component.m_237110_(state.quarantineRadius() == 0
                        ? "philosopherstouch.gui.main.quarantine_off"
                        : "philosopherstouch.gui.main.quarantine_unit",
                state.quarantineBlock()),
                quarantineField.m_252754_() + quarantineField.m_5711_() + 4, quarantineY,
                state.quarantineUsable() ? LABEL : 0xAA0000, false);

        groove(graphics, top + ROW_ACTIONS - 5);
    }

    private void groove(GuiGraphics graphics, int y) {
        // Two stacked 1-pixel lines in different colours, spanning the same 8 to 332 range as the
        // widgets.
        graphics.m_280509_(left + 8, y, left + 332, y + 1, 0xFF8B8B8B);
        graphics.m_280509_(left + 8, y + 1, left + 332, y + 2, 0xFFFFFFFF);
    }

    /** A 0-100% slider that reports whole percentages once the drag ends. */
    private static final class PercentSlider extends AbstractSliderButton {
        private final String key;
        private final DoubleConsumer onRelease;
        /**
         * True from press until release. While it is set, value changes are not sent and server
         * updates are ignored.
         */
        private boolean dragging;
        /** The percentage last reported to the server, to avoid no-op packets. */
        private double sent = -1;

        PercentSlider(int x, int y, int width, String key, DoubleConsumer onRelease) {
            // Starts at value 0 with an empty message; `m_5695_` then writes the label.
            super(x, y, width, 16, Component.m_237119_(), 0);
            this.key = key;
            this.onRelease = onRelease;
            m_5695_();
        }

        /** Server updates are ignored while dragging unless forced; don't fight the user's grip. */
        void show(double fraction, boolean force) {
            if (dragging && !force) {
                return;
            }
            // Clamped to 0..1, so an out-of-range server value cannot move the handle past either
            // end.
            this.f_93577_ = Mth.m_14008_(fraction, 0, 1);
            // Records the shown value as already sent, so a value that came from the server is not
            // echoed back to it.
            this.sent = percent();
            m_5695_();
        }

        private double percent() {
            // Rounds to a whole percentage; for example 0.376 becomes 38.0.
            return Math.round(this.f_93577_ * 100);
        }

        @Override
        protected void m_5695_() {
            // Whole percentages are shown without decimals, others with one.
            double percent = this.f_93577_ * 100;
            // For example, 0.5 gives "50", and a fraction of 0.125 gives "12.5".
            String value = Math.abs(percent - Math.rint(percent)) < 1.0E-6
                    ? String.valueOf(Math.round(percent))
                    : String.format(Locale.ROOT, "%.1f", percent);
            m_93666_(Component.m_237110_(key, value));
        }

        @Override
        protected void m_5697_() {
            // Snaps the value to a whole percentage on every change, and commits immediately when
            // the change happens outside a drag.
            this.f_93577_ = percent() / 100.0;
            if (!dragging) {
                commit();
            }
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // The drag flag is set before the base handling runs, so value changes during the
            // press are not committed one by one.
            dragging = true;
            super.m_5716_(mouseX, mouseY);
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            // The base release runs first, and `release` then commits the final value once.
            super.m_7691_(mouseX, mouseY);
            release();
        }

        /**
         * Clears the flag before committing, so a second call (for example, from the screen's
         * `mouseReleased`) sends nothing.
         */
        void release() {
            if (dragging) {
                dragging = false;
                commit();
            }
        }

        private void commit() {
            // Comparing percentage, not fraction: double rounding must not resend equal values.
            if (percent() != sent) {
                sent = percent();
                onRelease.accept(sent);
            }
        }
    }

    /** A numeric field that commits on Enter or focus loss, restoring the shown value when the text is invalid. */
    private static final class NumberField extends EditBox {
        private final int min;
        private final int max;
        private final IntConsumer onCommit;
        /** The value the server reported: the fallback when the field holds no valid value. */
        private int shown;
        /**
         * The focus state from the previous tick, used to detect the moment focus is lost.
         */
        private boolean wasFocused;

        NumberField(Font font, int x, int y, int width, int min, int max, IntConsumer onCommit) {
            super(font, x, y, width, 14, Component.m_237119_());
            this.min = min;
            this.max = max;
            this.onCommit = onCommit;
            // Limits the text to six characters and accepts digits only, so negative numbers
            // cannot be typed. The responder recolours the text after each change.
            m_94199_(6);
            m_94153_(text -> text.chars().allMatch(Character::isDigit));
            m_94151_(text -> m_94202_(parsed().isPresent() ? WHITE : RED));
        }

        OptionalInt parsed() {
            String text = m_94155_();
            // Empty text counts as no value, and `commit` then restores `shown`.
            if (text.isEmpty()) {
                return OptionalInt.empty();
            }
            try {
                int value = Integer.parseInt(text);
                // A number outside min..max also counts as no value. For example, "20000" in a
                // field capped at 10000 is rejected and turns red.
                return value >= min && value <= max ? OptionalInt.of(value) : OptionalInt.empty();
            } catch (NumberFormatException e) {
                return OptionalInt.empty();
            }
        }

        /** @param force replaces what is being typed */
        void show(int value, boolean force) {
            // `shown` always updates, even when a focused field keeps its text, so `commit`
            // compares against and falls back to the latest server value.
            shown = value;
            if (!m_93696_() || force) {
                m_94144_(String.valueOf(value));
            }
        }

        void commit() {
            OptionalInt value = parsed();
            // Invalid text is replaced by the server's value, and nothing is sent.
            if (value.isEmpty()) {
                m_94144_(String.valueOf(shown));
                return;
            }
            // A value equal to the server's is not resent.
            if (value.getAsInt() != shown) {
                onCommit.accept(value.getAsInt());
            }
        }

        void tickFocus() {
            // Commits only on the tick focus goes from true to false, not on every unfocused tick.
            if (wasFocused && !m_93696_()) {
                commit();
            }
            wasFocused = m_93696_();
        }
    }
}
