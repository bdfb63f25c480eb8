/*
 * Edits the pools described by an EditorStatePacket: the main tab hands its work to MainTab, and
 * the block and mob tabs lay an EditorCatalog list out as a 9 by 7 grid beside a column of pool
 * controls. Server pushes arrive through accept and acceptSettings, and load replaces the state,
 * rebuilds the PoolDraft copy of the selected pool and clears dirty, so a push overwrites unsaved
 * edits. Grid clicks, sliders and the name box change only the draft and set dirty. Nothing leaves
 * the client until save or send posts an EditorActionPacket through TouchNetwork. Filtering runs
 * from search, modIndex, selectedOnly and bossMode through refilter into visible, which slotAt,
 * the scroller and renderGrid index together with scrollRow.
 */
package com.zalrevio.philosopherstouch.client;

import com.zalrevio.philosopherstouch.network.EditorActionPacket;
import com.zalrevio.philosopherstouch.network.EditorStatePacket;
import com.zalrevio.philosopherstouch.network.SettingsActionPacket;
import com.zalrevio.philosopherstouch.network.SettingsStatePacket;
import com.zalrevio.philosopherstouch.network.TouchNetwork;
import com.zalrevio.philosopherstouch.pool.PoolData;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleConsumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The pool editor: a main settings tab plus block and mob tabs that show the catalog as an
 * inventory-style grid. Left click toggles an entry in the selected pool, right click adds
 * weight and shift + right click removes it. Search and mod filters narrow the grid.
 */
public final class PoolEditorScreen extends Screen {

    /** The tabs of this screen. */
    enum Tab {
        /**
         * Order matters: each tab's ordinal sets its x offset above the panel (27 px pitch) and
         * its column in the TABS sheet (26 px pitch), so MAIN sits at left, BLOCKS at left + 27
         * and MOBS at left + 54.
         */
        MAIN, BLOCKS, MOBS
    }

    /**
     * Panel background, drawn over WIDTH by HEIGHT in the render override.
     */
    private static final ResourceLocation PANEL =
        ResourceLocation.m_135820_("textures/gui/demo_background.png");
    /**
     * Sheet used for both the tab shapes and the scroller thumb.
     */
    private static final ResourceLocation TABS =
        ResourceLocation.m_135820_("textures/gui/container/creative_inventory/tabs.png");

    /**
     * Panel size in GUI pixels; the tabs are drawn in the 28 px above top.
     */
    private static final int WIDTH = 340;
    private static final int HEIGHT = 206;
    /**
     * The grid is COLUMNS * SLOT = 162 px wide and ROWS * SLOT = 126 px tall, starting at GRID_X,
     * GRID_Y inside the panel.
     */
    private static final int COLUMNS = 9;
    private static final int ROWS = 7;
    private static final int SLOT = 18;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 24;
    /**
     * 174 = GRID_X + 162 + 4, so the 12 px scroller sits just right of the grid.
     */
    private static final int SCROLLER_X = 174;
    /**
     * The right column spans 194 to 332, ending 8 px inside the 340 px panel.
     */
    private static final int RIGHT_X = 194;
    private static final int RIGHT_WIDTH = 138;
    /**
     * Text color for the plain labels and help lines.
     */
    private static final int LABEL = 0x404040;
    /** Slot fills: an entry in the mob or block list, and an entry in the boss list. */
    private static final int COLOR_IN_POOL = 0xFF6FA35D;
    /**
     * Boss-list fill, also used for the corner mark when an entry is in the boss list but the mob
     * list is being edited.
     */
    private static final int COLOR_BOSS = 0xFFB5483F;
    /**
     * Last state pushed by the server; the pool list, selected id and active pool are all read
     * from here.
     */
    private EditorStatePacket state;
    /**
     * Editable copy of the selected pool, or null when the packet has no selected pool; null
     * disables the editing widgets and the grid shows the random_info text instead.
     */
    @Nullable
    private PoolDraft draft;
    /**
     * Set by any draft change; cleared only by load and by a confirmed discard, never by save
     * itself.
     */
    private boolean dirty;

    /**
     * Set at construction from the packet's open() value, then changed by accept and switchTab.
     */
    private Tab tab;
    /** Contents of the main tab. */
    private final MainTab main;

    /**
     * On the mobs tab, true edits the BOSSES list instead of MOBS (see editedKind).
     */
    private boolean bossMode;
    /**
     * When true and a draft exists, refilter keeps only entries already in the edited list or in
     * the other mob list.
     */
    private boolean selectedOnly;

    /**
     * Kept across layout passes so the search box is refilled with it each time the grid tab is
     * laid out.
     */
    private String search = "";
    private int modIndex; // 0 = all mods, otherwise namespaces[index - 1]
    /**
     * First grid row shown, kept within 0..maxScroll() by refilter, the wheel handler and
     * scrollTo.
     */
    private int scrollRow;
    /**
     * Set by a press on the scroller track and cleared on any mouse release, so drags keep
     * scrolling even outside the track.
     */
    private boolean draggingScroller;
    /**
     * Asks the next tick to focus and select nameBox; deferred because nameBox is only recreated
     * by the layout pass that follows newPool and duplicate.
     */
    private boolean focusName;

    /**
     * Both catalogs are fetched once, in the constructor; catalog() picks one by tab.
     */
    private final List<EditorCatalog.Entry> blockCatalog;
    private final List<EditorCatalog.Entry> entityCatalog;
    /**
     * Result of the last refilter, in catalog order; every grid index is an index into this list.
     */
    private List<EditorCatalog.Entry> visible = List.of();
    /**
     * Sorted mod namespaces of the current catalog; modIndex is 1-based into it.
     */
    private List<String> namespaces = List.of();

    /**
     * Panel origin on screen, recomputed at each layout pass and used by every hit test and draw.
     */
    private int left;
    private int top;

    // Interactive widgets -----------------------------------------------------
    private EditBox searchBox;
    private EditBox nameBox;
    private Button modButton;
    private Button selectedOnlyButton;
    private Button bossButton;
    private Button poolButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button useButton;
    private Button saveButton;
    private ChanceSlider mobSlider;
    private ChanceSlider bossSlider;

    /**
     * Picks the starting tab from the packet: POOLS opens the blocks grid, any other value opens
     * the main tab. MainTab is built before load so both exist before any layout.
     */
    public PoolEditorScreen(EditorStatePacket state) {
        super(Component.m_237115_("philosopherstouch.gui.title"));
        this.blockCatalog = EditorCatalog.blocks();
        this.entityCatalog = EditorCatalog.entities();
        this.main = new MainTab(this, Minecraft.m_91087_().f_91062_);
        this.tab = state.open() == EditorStatePacket.Open.POOLS ? Tab.BLOCKS : Tab.MAIN;
        load(state);
    }

    // Server pushes -----------------------------------------------------------

    void accept(EditorStatePacket packet) {
        // load comes first, so any unsaved draft is replaced by the pushed selection before the
        // tab is chosen.
        load(packet);
        Tab before = tab;
        if (packet.open() == EditorStatePacket.Open.MAIN) {
            tab = Tab.MAIN;
        } else if (packet.open() == EditorStatePacket.Open.POOLS && tab == Tab.MAIN) {
            tab = Tab.BLOCKS;
        }
        // Rebuild when a grid tab is showing or the tab changed.
        if (f_96541_ != null && (tab != Tab.MAIN || before != tab)) {
            // Skipped while f_96541_ is null; on the main tab with no tab change the widgets are
            // left alone, since MainTab gets its own data through acceptSettings.
            m_232761_();
        }
    }

    /** Fresh settings from the server; the main tab refreshes when it is showing. */
    void acceptSettings(SettingsStatePacket packet) {
        // The second argument is true only while f_96541_ is set and the main tab is showing.
        main.accept(packet, f_96541_ != null && tab == Tab.MAIN);
    }

    /**
     * Builds a fresh draft from the packet's selected pool each time, so edits never carry from
     * one packet to the next.
     */
    private void load(EditorStatePacket packet) {
        this.state = packet;
        this.draft = packet.selected() != null ? PoolDraft.of(packet.selected()) : null;
        this.dirty = false;
    }

    // Layout ------------------------------------------------------------------

    @Override
    protected void m_7856_() {
        // Centers the panel; top adds 12 px and is held at 30 or more so the 28 px tabs above the
        // panel stay on screen. With f_96544_ = 240, (240 - 206) / 2 + 12 = 29, which is raised to
        // 30.
        left = (f_96543_ - WIDTH) / 2;
        top = Math.max(30, (f_96544_ - HEIGHT) / 2 + 12);

        if (tab == Tab.MAIN) {
            main.init(left, top, widget -> this.m_142416_(widget));
            return;
        }

        // Grid tabs only from here on: the main tab returned above after laying out MainTab's
        // widgets.
        int gx = left + GRID_X;
        int rx = left + RIGHT_X;

        // Pool grid
        searchBox = new EditBox(f_96547_, gx + 1, top + 7, 102, 12, Component.m_237115_("philosopherstouch.gui.search"));
        // Search text is capped at 50 characters.
        searchBox.m_94199_(50);
        searchBox.m_257771_(Component.m_237115_("philosopherstouch.gui.search").m_130940_(ChatFormatting.DARK_GRAY));
        searchBox.m_94144_(search);
        // Each edit jumps back to the top row before refiltering, so the view never starts past
        // the end of a shorter list.
        searchBox.m_94151_(s -> {
            search = s;
            scrollRow = 0;
            refilter();
        });
        m_142416_(searchBox);

        // Shift steps the mod filter backwards, a plain click steps forwards; the label is filled
        // in by refreshWidgets.
        modButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> cycleMod(Screen.m_96638_() ? -1 : 1))
            .m_252987_(gx + 108, top + 5, 70, 16).m_253136_());

        // 24 + 7 * 18 = 150, so the toggle row sits 4 px below the grid.
        int gridBottom = GRID_Y + ROWS * SLOT;
        // Turning the filter on or off resets scroll and refilters before refreshWidgets relabels
        // the button.
        selectedOnlyButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> {
            selectedOnly = !selectedOnly;
            scrollRow = 0;
            refilter();
            refreshWidgets();
        }).m_252987_(gx, top + gridBottom + 4, 104, 16).m_253136_());

        // Boss mode changes which list editedKind returns, so the grid is refiltered for the
        // selectedOnly test and relabeled.
        bossButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> {
            bossMode = !bossMode;
            refilter();
            refreshWidgets();
        }).m_252987_(gx + 108, top + gridBottom + 4, 70, 16).m_253136_());
        bossButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.boss_mode.tooltip")));

        // Right column
        poolButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> cyclePool(Screen.m_96638_() ? -1 : 1))
            .m_252987_(rx, top + 5, RIGHT_WIDTH, 16).m_253136_());
        // Shift steps back through the pool list, a plain click forward.
        poolButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.pool.tooltip")));

        // The name box length follows PoolData's name limit.
        nameBox = new EditBox(f_96547_, rx + 1, top + 47, RIGHT_WIDTH - 2, 14,
            Component.m_237115_("philosopherstouch.gui.name"));
        nameBox.m_94199_(PoolData.MAX_NAME_LENGTH);
        // With no draft the box shows the translated random-pool name and refreshWidgets makes it
        // read-only.
        nameBox.m_94144_(draft != null ? draft.name : Component.m_237115_("philosopherstouch.pool.random").getString());
        // Compares with the draft name so refilling the box with the same text does not mark the
        // pool dirty.
        nameBox.m_94151_(s -> {
            if (draft != null && !s.equals(draft.name)) {
                draft.name = s;
                markDirty();
            }
        });
        m_142416_(nameBox);

        // Slider values start at the draft's chances, or 0 with no draft; the callbacks ignore
        // changes when draft is null.
        mobSlider = m_142416_(new ChanceSlider(rx, top + 66, "philosopherstouch.gui.mob_chance",
            draft != null ? draft.mobChance : 0.0, v -> {
                if (draft != null) {
                    draft.mobChance = v;
                    markDirty();
                }
            }));
        mobSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.mob_chance.tooltip")));

        bossSlider = m_142416_(new ChanceSlider(rx, top + 86, "philosopherstouch.gui.boss_chance",
            draft != null ? draft.bossChance : 0.0, v -> {
                if (draft != null) {
                    draft.bossChance = v;
                    markDirty();
                }
            }));
        bossSlider.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.boss_chance.tooltip")));

        // Two 67 px buttons with a 4 px gap fill the 138 px column.
        int half = 67;
        Button createButton = m_142416_(Button.m_253074_(Component.m_237115_("philosopherstouch.gui.new"),
            b -> newPool()).m_252987_(rx, top + 122, half, 16).m_253136_());
        createButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.new.tooltip")));

        duplicateButton = m_142416_(Button.m_253074_(Component.m_237115_("philosopherstouch.gui.duplicate"),
            b -> duplicate()).m_252987_(rx + half + 4, top + 122, half, 16).m_253136_());
        duplicateButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.duplicate.tooltip")));

        // Label, tooltip and active state depend on the pool's origin and are set in
        // refreshWidgets.
        deleteButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> deleteOrReset())
            .m_252987_(rx, top + 142, half, 16).m_253136_());

        // USE sends the selected id with no pool data.
        useButton = m_142416_(Button.m_253074_(Component.m_237119_(), b -> send(EditorActionPacket.Action.USE, null))
            .m_252987_(rx + half + 4, top + 142, half, 16).m_253136_());

        // Save and Cancel sit 26 px above the panel bottom.
        saveButton = m_142416_(Button.m_253074_(Component.m_237115_("philosopherstouch.gui.save"), b -> save())
            .m_252987_(rx, top + HEIGHT - 26, half, 18).m_253136_());

        Button cancelButton = m_142416_(Button.m_253074_(Component.m_237115_("philosopherstouch.gui.cancel"),
            b -> closeNow()).m_252987_(rx + half + 4, top + HEIGHT - 26, half, 18).m_253136_());
        cancelButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("philosopherstouch.gui.cancel.tooltip")));

        // Namespaces are recomputed for the current catalog, and modIndex is clamped to 0..size
        // because index 0 means all mods and 1..size map to namespaces[index - 1].
        namespaces = EditorCatalog.namespaces(catalog());
        modIndex = Mth.m_14045_(modIndex, 0, namespaces.size());
        // refilter must run before refreshWidgets, which reads the filter state, and both need the
        // widgets created above.
        refilter();
        refreshWidgets();
    }

    /**
     * Syncs labels, tooltips and active flags with draft, dirty, the filters and the selected
     * pool; it needs every grid-tab widget to exist.
     */
    private void refreshWidgets() {
        boolean editable = draft != null;
        nameBox.m_94186_(editable);
        mobSlider.f_93623_ = editable;
        bossSlider.f_93623_ = editable;
        duplicateButton.f_93623_ = editable;
        // Reads namespaces[modIndex - 1] only when modIndex is not 0, matching the 1-based index.
        modButton.m_93666_(Component.m_237110_("philosopherstouch.gui.mod_filter", modIndex == 0
            ? Component.m_237115_("philosopherstouch.gui.all_mods") : Component.m_237113_(EditorCatalog.modName(namespaces.get(modIndex - 1)))));
        selectedOnlyButton.m_93666_(Component.m_237115_(selectedOnly
            ? "philosopherstouch.gui.selected_only.on" : "philosopherstouch.gui.selected_only.off"));
        selectedOnlyButton.f_93623_ = editable;
        // The boss toggle is shown only on the mobs tab but kept in the layout on the blocks tab.
        bossButton.f_93624_ = tab == Tab.MOBS;
        bossButton.f_93623_ = editable;
        bossButton.m_93666_(Component.m_237115_(bossMode
            ? "philosopherstouch.gui.boss_mode.on" : "philosopherstouch.gui.boss_mode.off")
            .m_130940_(bossMode ? ChatFormatting.RED : ChatFormatting.RESET));
        poolButton.m_93666_(Component.m_237110_("philosopherstouch.gui.pool", poolLabel()));

        // An unsaved draft counts as CUSTOM, so its button reads Delete and stays active.
        EditorStatePacket.Origin origin = selectedOrigin();
        boolean isNew = draft != null && draft.isNew();
        // Reset is offered only for a saved pool whose origin is EDITED; every other case reads
        // Delete.
        boolean reset = !isNew && origin == EditorStatePacket.Origin.EDITED;
        deleteButton.m_93666_(Component.m_237115_(reset
            ? "philosopherstouch.gui.reset" : "philosopherstouch.gui.delete"));
        // Only unsaved, custom and edited pools can be deleted or reset.
        deleteButton.f_93623_ = isNew || origin == EditorStatePacket.Origin.CUSTOM
            || origin == EditorStatePacket.Origin.EDITED;
        // DATAPACK pools get their own tooltip text; the button is inactive for them because their
        // origin is not in the list above.
        deleteButton.m_257544_(Tooltip.m_257550_(Component.m_237115_(reset
            ? "philosopherstouch.gui.reset.tooltip" : origin == EditorStatePacket.Origin.DATAPACK
            ? "philosopherstouch.gui.delete.datapack" : "philosopherstouch.gui.delete.tooltip")));

        // A pool counts as active when its saved id matches activePool, which disables Use;
        // unsaved drafts cannot be used either.
        boolean active = !isNew && state.selectedId().equals(state.activePool());
        useButton.m_93666_(Component.m_237115_(active
            ? "philosopherstouch.gui.active" : "philosopherstouch.gui.use"));
        useButton.f_93623_ = !isNew && !active;
        useButton.m_257544_(Tooltip.m_257550_(Component.m_237115_(isNew
            ? "philosopherstouch.gui.use.unsaved" : "philosopherstouch.gui.use.tooltip")));

        // Save needs both a draft and at least one change.
        saveButton.f_93623_ = editable && dirty;
    }

    /**
     * Label for the pool button: an unsaved draft shows its typed name in italics; otherwise the
     * matching summary's name; and if no summary matches, the raw selected id.
     */
    private Component poolLabel() {
        if (draft != null && draft.isNew()) {
            return Component.m_237113_(draft.name).m_130940_(ChatFormatting.ITALIC);
        }
        for (EditorStatePacket.Summary summary : state.pools()) {
            if (summary.id().equals(state.selectedId())) {
                return displayName(summary);
            }
        }
        return Component.m_237113_(state.selectedId());
    }

    /**
     * Pools still on their default name are shown through the translation key built from their id,
     * so they follow the client language; renamed pools show the stored name.
     */
    private static MutableComponent displayName(EditorStatePacket.Summary summary) {
        return summary.defaultName()
            ? Component.m_237115_("philosopherstouch.pool." + summary.id())
            : Component.m_237113_(summary.name());
    }

    /**
     * Origin of the selected pool: CUSTOM for an unsaved draft, the matching summary's origin, or
     * RANDOM when no summary has the selected id.
     */
    private EditorStatePacket.Origin selectedOrigin() {
        if (draft != null && draft.isNew()) {
            return EditorStatePacket.Origin.CUSTOM;
        }
        return state.pools().stream().filter(s -> s.id().equals(state.selectedId()))
            .map(EditorStatePacket.Summary::origin).findFirst().orElse(EditorStatePacket.Origin.RANDOM);
    }

    // Grid ----------------------------------------------------------------------

    private List<EditorCatalog.Entry> catalog() {
        // Any tab other than BLOCKS uses the entity catalog.
        return tab == Tab.BLOCKS ? blockCatalog : entityCatalog;
    }

    /**
     * Rebuilds visible from the current catalog. An entry must pass the mod button filter, the @
     * prefix filter, the text filter and, if on, the selectedOnly filter, each checked in turn.
     */
    private void refilter() {
        // Matching is lower case and trimmed, so "  Stone " and "stone" give the same result.
        String text = search.trim().toLowerCase(Locale.ROOT);
        String namespace = null;
        String modFilter = null;
        // "@prefix text" filters by mod id or mod name prefix, then by the rest of the text.
        if (text.startsWith("@")) {
            // For "@cre stone", modFilter is "cre" and text is "stone"; for "@cre" alone the text
            // is empty and only the mod filter applies. A bare "@" gives an empty prefix, which
            // every namespace starts with.
            int space = text.indexOf(' ');
            modFilter = space < 0 ? text.substring(1) : text.substring(1, space);
            text = space < 0 ? "" : text.substring(space + 1).trim();
        }
        // The mod button's namespace is an exact match, on top of any @ prefix.
        if (modIndex != 0) {
            namespace = namespaces.get(modIndex - 1);
        }
        // A new list is built each time rather than changing visible in place.
        List<EditorCatalog.Entry> result = new ArrayList<>();
        for (EditorCatalog.Entry entry : catalog()) {
            if (namespace != null && !namespace.equals(entry.namespace())) {
                continue;
            }
            // The prefix may match either the namespace or the lower-cased mod name, so "@cre"
            // keeps an entry if either starts with it.
            if (modFilter != null && !entry.namespace().startsWith(modFilter)
                && !EditorCatalog.modName(entry.namespace()).toLowerCase(Locale.ROOT).startsWith(modFilter)) {
                continue;
            }
            // Text is a substring match on the entry's search string.
            if (!text.isEmpty() && !entry.search().contains(text)) {
                continue;
            }
            // Selected only: keep entries in the edited list or in the other mob list.
            if (selectedOnly && draft != null && weightOf(entry.id()) == 0 && !inOtherList(entry.id())) {
                // With no draft this filter is skipped and every entry stays.
                continue;
            }
            result.add(entry);
        }
        visible = result;
        // A shorter list may leave the old scrollRow past the end, so it is clamped again.
        scrollRow = Mth.m_14045_(scrollRow, 0, maxScroll());
    }

    /**
     * Rows past the first seven: ceiling of size / 9, minus 7, never below 0. For 100 entries,
     * (100 + 8) / 9 = 12 rows, so 5 rows of scroll; 63 or fewer entries give 0.
     */
    private int maxScroll() {
        return Math.max(0, (visible.size() + COLUMNS - 1) / COLUMNS - ROWS);
    }

    /**
     * The list that clicks change: BLOCKS on the blocks tab, and on any other tab BOSSES or MOBS
     * by bossMode.
     */
    private PoolData.Kind editedKind() {
        return tab == Tab.BLOCKS ? PoolData.Kind.BLOCKS
            : (bossMode ? PoolData.Kind.BOSSES : PoolData.Kind.MOBS);
    }

    /**
     * Weight of the id in the edited list, with a missing entry or no draft read as 0.
     */
    private int weightOf(ResourceLocation id) {
        if (draft == null) {
            return 0;
        }
        Integer weight = draft.list(editedKind()).get(id);
        return weight == null ? 0 : weight;
    }

    /** On the mobs tab, whether the id is in the mob list that is not being edited. */
    private boolean inOtherList(ResourceLocation id) {
        // Always false on the blocks tab, where only one list exists.
        if (draft == null || tab != Tab.MOBS) {
            return false;
        }
        return draft.list(bossMode ? PoolData.Kind.MOBS : PoolData.Kind.BOSSES).containsKey(id);
    }

    /** Index into {@link #visible} for a slot position, or -1 outside the grid. */
    private int slotAt(double mouseX, double mouseY) {
        // Offsets from the grid's top-left corner, floored so fractional mouse positions fall into
        // the slot under them.
        int x = (int) Math.floor(mouseX) - (left + GRID_X);
        int y = (int) Math.floor(mouseY) - (top + GRID_Y);
        if (x < 0 || y < 0 || x >= COLUMNS * SLOT || y >= ROWS * SLOT) {
            return -1;
        }
        // Slot row plus scrollRow, times 9, plus column. At x = 40, y = 20 with scrollRow 2: (2 +
        // 1) * 9 + 2 = 29. Empty slots past the end of visible return -1.
        int index = (scrollRow + y / SLOT) * COLUMNS + x / SLOT;
        return index < visible.size() ? index : -1;
    }

    // Actions ---------------------------------------------------------------------

    private void markDirty() {
        // Called from the name box and slider callbacks, which can fire while the widgets are
        // still being built.
        dirty = true;
        // saveButton is null until the first grid-tab layout, so refreshWidgets is skipped then.
        if (saveButton != null) {
            refreshWidgets();
        }
    }

    /**
     * Switching between the two grid tabs keeps the widgets and refilters in place; any switch to
     * or from the main tab goes through m_232761_.
     */
    private void switchTab(Tab newTab) {
        if (tab == newTab) {
            return;
        }
        // The main tab and the grid tabs use different widget sets.
        boolean rebuild = tab == Tab.MAIN || newTab == Tab.MAIN;
        // Entering a grid tab from the main tab resets the mod filter and scroll and loads that
        // catalog's namespaces before m_232761_ is called.
        tab = newTab;
        if (rebuild) {
            if (newTab != Tab.MAIN) {
                modIndex = 0;
                scrollRow = 0;
                namespaces = EditorCatalog.namespaces(catalog());
            }
            m_232761_();
            playClick();
            return;
        }
        // A modIndex from one catalog would point at the wrong namespace in the other, so it goes
        // back to 0.
        modIndex = 0; // mod ids are a per-catalog thing
        scrollRow = 0;
        namespaces = EditorCatalog.namespaces(catalog());
        refilter();
        refreshWidgets();
        playClick();
    }

    /**
     * Steps through namespaces.size() + 1 choices, with 0 meaning all mods.
     */
    private void cycleMod(int step) {
        int count = namespaces.size() + 1;
        // floorMod wraps both ways: with 3 namespaces, stepping -1 from 0 gives 3, the last mod,
        // and +1 from 3 gives 0.
        modIndex = Math.floorMod(modIndex + step, count);
        scrollRow = 0;
        refilter();
        refreshWidgets();
    }

    /**
     * Moves to the previous or next pool in state.pools(), wrapping at both ends, and asks the
     * server to select it.
     */
    private void cyclePool(int step) {
        List<EditorStatePacket.Summary> pools = state.pools();
        int index = 0;
        // If no summary matches the selected id, index stays 0 and the step counts from the first
        // pool.
        for (int i = 0; i < pools.size(); i++) {
            if (pools.get(i).id().equals(state.selectedId())) {
                index = i;
            }
        }
        String next = pools.get(Math.floorMod(index + step, pools.size())).id();
        // The SELECT is sent only after any unsaved changes are confirmed as discarded; the new
        // selection arrives later as a server push.
        confirmDiscard(() -> send(EditorActionPacket.Action.SELECT, next));
    }

    /**
     * Replaces the selection with a fresh unsaved draft named from the new_pool_name key, marked
     * dirty so Save is available at once.
     */
    private void newPool() {
        confirmDiscard(() -> {
            // selectedOnly is turned off so the empty new pool does not show an empty grid.
            draft = PoolDraft.fresh(Component.m_237115_("philosopherstouch.gui.new_pool_name").getString());
            dirty = true;
            focusName = true;
            selectedOnly = false;
            m_232761_();
        });
    }

    /**
     * Turns the current draft into an unsaved copy named through the copy_name key; the original
     * pool is unchanged until the copy is saved.
     */
    private void duplicate() {
        if (draft == null) {
            return;
        }
        // Any unsaved edits in the current draft carry into the copy.
        draft = draft.copyAsNew(Component.m_237110_("philosopherstouch.gui.copy_name", draft.name).getString());
        dirty = true;
        focusName = true;
        m_232761_();
    }

    /**
     * An unsaved draft is dropped locally with no prompt; a saved pool is confirmed first and then
     * removed or reset on the server with DELETE.
     */
    private void deleteOrReset() {
        if (draft != null && draft.isNew()) {
            load(state); // not saved yet: drop the draft
            m_232761_();
            return;
        }
        // Reset is an EDITED pool; the same DELETE action is sent either way.
        boolean reset = selectedOrigin() == EditorStatePacket.Origin.EDITED;
        Component name = poolLabel();
        // The confirm callback sets this screen back before sending, so the answer returns to the
        // editor.
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            f_96541_.m_91152_(this);
            if (confirmed) {
                send(EditorActionPacket.Action.DELETE, null);
            }
        }, Component.m_237110_(reset
            ? "philosopherstouch.gui.confirm_reset" : "philosopherstouch.gui.confirm_delete", name),
            Component.m_237115_(reset
                ? "philosopherstouch.gui.confirm_reset.text" : "philosopherstouch.gui.confirm_delete.text")));
    }

    /**
     * Sends the whole draft: new drafts go as SAVE_NEW with an empty id, others as SAVE with the
     * draft's id. dirty stays set until the server's next state reaches load.
     */
    private void save() {
        if (draft == null || !dirty) {
            return;
        }
        // A blank name is replaced with the default new-pool name before sending.
        if (draft.name.isBlank()) {
            draft.name = Component.m_237115_("philosopherstouch.gui.new_pool_name").getString();
        }
        EditorActionPacket.Action action = draft.isNew() ? EditorActionPacket.Action.SAVE_NEW : EditorActionPacket.Action.SAVE;
        TouchNetwork.sendToServer(new EditorActionPacket(action,
            draft.isNew() ? "" : draft.id, draft.toData()));
    }

    /**
     * Sends an action with no pool data, for the given pool id or, when null, the currently
     * selected one.
     */
    private void send(EditorActionPacket.Action action, @Nullable String poolId) {
        TouchNetwork.sendToServer(new EditorActionPacket(action,
            poolId != null ? poolId : state.selectedId(), null));
    }

    /**
     * Runs proceed at once when nothing is unsaved; otherwise shows a ConfirmScreen, sets this
     * screen back on either answer, and runs proceed only on confirm.
     */
    private void confirmDiscard(Runnable proceed) {
        if (!dirty) {
            proceed.run();
            return;
        }
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            f_96541_.m_91152_(this);
            if (confirmed) {
                // dirty is cleared before proceed runs, so a proceed that checks it, such as
                // newPool, does not ask again.
                dirty = false;
                proceed.run();
            }
        }, Component.m_237115_("philosopherstouch.gui.confirm_discard"),
            Component.m_237115_("philosopherstouch.gui.confirm_discard.text")));
    }

    /**
     * Closes with no check; the Cancel button and confirmed discards end up here.
     */
    private void closeNow() {
        f_96541_.m_91152_(null);
    }

    /**
     * Routed through confirmDiscard, so closing with unsaved changes asks first.
     */
    @Override
    public void m_7379_() {
        confirmDiscard(this::closeNow);
    }

    // Ask the server for settings updates while this screen is shown, and stop when it goes.
    @Override
    public void m_274333_() {
        // WATCH and UNWATCH are sent as a pair, one in each of these two overrides.
        super.m_274333_();
        MainTab.send(SettingsActionPacket.of(SettingsActionPacket.Action.WATCH));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        MainTab.send(SettingsActionPacket.of(SettingsActionPacket.Action.UNWATCH));
    }

    /**
     * On grid tabs every key goes straight to the superclass handler.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The main tab gets the first chance at key presses.
        if (tab == Tab.MAIN && main.keyPressed(keyCode)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * MainTab's tick runs only while its tab is shown.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        if (tab == Tab.MAIN) {
            main.tick();
        }
        // Deferred focus for newPool and duplicate; nameBox is the one built by the layout pass
        // they triggered.
        if (focusName && draft != null) {
            focusName = false;
            m_7522_(nameBox);
            nameBox.m_94201_();
            nameBox.m_94208_(0);
        }
    }

    /**
     * Returns false unconditionally.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Shared click sound for tab switches and grid edits.
     */
    private void playClick() {
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
            SoundEvents.f_12490_.m_203334_(), 1.0F, 0.6F));
    }

    // Input -----------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tabs sit above the panel and are not widgets.
        for (Tab candidate : Tab.values()) {
            // Tab hit boxes are 26 by 28 at the same spots renderTab draws them, checked before
            // anything else so they work on every tab.
            int tx = left + candidate.ordinal() * 27;
            int ty = top - 28;
            if (mouseX >= tx && mouseX < tx + 26 && mouseY >= ty && mouseY < ty + 28) {
                switchTab(candidate);
                return true;
            }
        }
        // The main tab has no grid or scroller, so its clicks go straight to the widgets.
        if (tab == Tab.MAIN) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // A press on the 12 px scroller track is always consumed; dragging starts only when there
        // is something to scroll.
        int sx = left + SCROLLER_X;
        int sy = top + GRID_Y;
        if (mouseX >= sx && mouseX < sx + 12 && mouseY >= sy && mouseY < sy + ROWS * SLOT) {
            if (maxScroll() > 0) {
                draggingScroller = true;
                scrollTo(mouseY);
            }
            return true;
        }
        // Slot clicks do nothing without a draft and fall through to the widgets then.
        int index = slotAt(mouseX, mouseY);
        if (index >= 0 && draft != null) {
            ResourceLocation id = visible.get(index).id();
            boolean changed;
            // Right click adds one weight, shift + right click removes one; left click toggles the
            // entry. Other buttons consume the click without a change.
            if (button == 1) {
                changed = draft.addWeight(editedKind(), id, Screen.m_96638_() ? -1 : 1);
            } else {
                changed = button == 0 && draft.toggle(editedKind(), id);
            }
            if (changed) {
                playClick();
                markDirty();
                // With selectedOnly on, an entry whose weight drops to 0 and is in no other list
                // would still be shown until refiltered.
                if (selectedOnly) {
                    refilter(); // toggled slots may have just fallen out of the view
                }
            }
            // Handled even when nothing changed, so the click does not reach widgets under the
            // grid.
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Drag events move the thumb only after a press started on the scroller.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroller) {
            scrollTo(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends scroller dragging, whatever button it was.
        draggingScroller = false;
        boolean handled = super.m_6348_(mouseX, mouseY, button);
        if (tab == Tab.MAIN) {
            main.mouseReleased();
        }
        return handled;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel scrolling works anywhere left of the divider on a grid tab; the right column keeps
        // the wheel for its widgets.
        if (tab != Tab.MAIN && mouseX < left + RIGHT_X - 4 && maxScroll() > 0) {
            // One row per wheel event whatever the delta size; scrolling up lowers scrollRow.
            scrollRow = Mth.m_14045_(scrollRow - (int) Math.signum(delta), 0, maxScroll());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Maps the mouse to a row, keeping the 15 px thumb centered on the cursor.
     */
    private void scrollTo(double mouseY) {
        // The thumb travels 126 - 15 = 111 px, offset by half its height (7.5). A cursor 63 px
        // below the grid top gives (63 - 7.5) / 111 = 0.5.
        float progress = (float) ((mouseY - (top + GRID_Y) - 7.5) / (ROWS * SLOT - 15));
        // With maxScroll 5, 0.5 * 5 = 2.5 rounds to row 3; the progress and row are both clamped.
        scrollRow = Mth.m_14045_(Math.round(Mth.m_14036_(progress, 0.0F, 1.0F) * maxScroll()), 0, maxScroll());
    }

    // Rendering ---------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: background, tabs, panel, then widgets and tooltips on top.
        m_280273_(graphics);

        // Unselected tabs are drawn behind the panel, the selected one in front of it.
        for (Tab candidate : Tab.values()) {
            // Tabs not selected are drawn first so the panel covers their lower edge.
            if (candidate != tab) {
                renderTab(graphics, candidate);
            }
        }
        graphics.m_280260_(PANEL, left, top, WIDTH, HEIGHT, 4, 248, 166, 0, 0);
        // The selected tab is drawn after the panel so it joins with it visually.
        renderTab(graphics, tab);
        // Title sits to the right of the three tabs, at left + 3 * 27 + 6 = left + 87.
        graphics.m_280430_(f_96547_, Component.m_237115_(tab == Tab.MAIN
                ? "philosopherstouch.gui.title.main" : "philosopherstouch.gui.title"),
            left + Tab.values().length * 27 + 6, top - 12, 0xFFFFFF);

        // On the main tab only MainTab's content, the widgets and tab tooltips are drawn.
        if (tab == Tab.MAIN) {
            main.render(graphics);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            renderTabTooltip(graphics, mouseX, mouseY);
            return;
        }

        // Divider between the grid and the pool column.
        graphics.m_280509_(left + RIGHT_X - 6, top + 6, left + RIGHT_X - 5, top + HEIGHT - 6, 0xFF8B8B8B);
        graphics.m_280509_(left + RIGHT_X - 5, top + 6, left + RIGHT_X - 4, top + HEIGHT - 6, 0xFFFFFFFF);

        // Grid and info text are drawn before the superclass draws the widgets, so the buttons sit
        // on top.
        renderGrid(graphics, mouseX, mouseY);
        renderPoolInfo(graphics);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Tooltips are last so nothing covers them.
        renderTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Draws one tab shape and its item icon at the position the click and tooltip code test.
     */
    private void renderTab(GuiGraphics graphics, Tab candidate) {
        boolean selected = candidate == tab;
        // Same x rule as the hit tests: ordinal * 27 from the panel's left.
        int x = left + candidate.ordinal() * 27;
        int y = top - 28;
        RenderSystem.enableBlend();
        // Creative-inventory sheet: selected atlas v=32, the others v=0, 26 px pitch, 32 tall.
        graphics.m_280218_(TABS, x, y, candidate.ordinal() * 26, selected ? 32 : 0, 26, 32);
        // Icons per tab; the switch covers each constant, so a new tab must add a case.
        ItemStack icon = new ItemStack(switch (candidate) {
            case MAIN -> Items.f_42417_;
            case BLOCKS -> Items.f_42276_;
            case MOBS -> Items.f_42555_;
        });
        // The pose is pushed and raised so the icon draws above the tab shape, then popped so
        // later draws are not shifted.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 100.0F);
        graphics.m_280480_(icon, x + 5, y + 9);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Draws the 63 visible cells with their fills, icons, weights and hover highlight, then the
     * scroller and help lines; with no draft only a notice is shown.
     */
    private void renderGrid(GuiGraphics graphics, int mouseX, int mouseY) {
        int gx = left + GRID_X;
        int gy = top + GRID_Y;

        // No draft: an empty well with the random_info text, wrapped to the grid width minus 12
        // and centered.
        if (draft == null) {
            inset(graphics, gx, gy, COLUMNS * SLOT, ROWS * SLOT, 0xFF8B8B8B);
            List<FormattedCharSequence> lines = f_96547_.m_92923_(
                Component.m_237115_("philosopherstouch.gui.random_info"), COLUMNS * SLOT - 12);
            // 10 px per line, centered in 126 px: three lines start at gy + (126 - 30) / 2 = gy +
            // 48.
            int textY = gy + (ROWS * SLOT - lines.size() * 10) / 2;
            for (FormattedCharSequence line : lines) {
                graphics.m_280648_(f_96547_, line, gx + 6, textY, 0xFFFFFF);
                textY += 10;
            }
            return;
        }

        // Hover uses the same slotAt index as clicks, so the highlight matches what a click would
        // change.
        int hovered = slotAt(mouseX, mouseY);
        PoolData.Kind kind = editedKind();
        // cell runs over screen positions 0..62; index adds the scrolled rows to find the entry.
        for (int cell = 0; cell < COLUMNS * ROWS; cell++) {
            int x = gx + (cell % COLUMNS) * SLOT;
            int y = gy + (cell / COLUMNS) * SLOT;
            int index = (scrollRow * COLUMNS) + cell;
            EditorCatalog.Entry entry = index < visible.size() ? visible.get(index) : null;

            // Default fill for empty cells and entries in neither list.
            int fill = 0xFF8B8B8B; // gray: not in any list
            boolean inOther = false;
            int weight = 0;
            if (entry != null) {
                weight = weightOf(entry.id());
                inOther = inOtherList(entry.id());
                // In the edited list: red when editing bosses, green otherwise. Only in the other
                // mob list: that list's color.
                if (weight > 0) {
                    fill = kind == PoolData.Kind.BOSSES ? COLOR_BOSS : COLOR_IN_POOL;
                } else if (inOther) {
                    // Only in the other mob list: tinted with that list's color.
                    fill = bossMode ? COLOR_IN_POOL : COLOR_BOSS;
                }
            }
            inset(graphics, x, y, SLOT, SLOT, fill);

            if (entry != null) {
                // Corner mark when the entry is in both mob lists, so the other list's membership
                // stays visible under the edited list's fill.
                if (weight > 0 && inOther) {
                    // In both mob lists: a corner mark in the other list's color.
                    int corner = bossMode ? COLOR_IN_POOL : COLOR_BOSS;
                    graphics.m_280509_(x + 13, y + 1, x + 17, y + 5, corner);
                }
                graphics.m_280480_(entry.icon(), x + 1, y + 1);
                // Weight text is drawn only above 1, so weight 1 looks like a plain selected slot.
                if (weight > 1) {
                    graphics.m_280302_(f_96547_, entry.icon(), x + 1, y + 1, String.valueOf(weight));
                }
                if (index == hovered) {
                    AbstractContainerScreen.m_280359_(graphics, x + 1, y + 1, 0);
                }
            }
        }
        // An empty filter result shows a centered notice over the grid.
        if (visible.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("philosopherstouch.gui.empty"),
                gx + COLUMNS * SLOT / 2, gy + ROWS * SLOT / 2 - 4, 0xFFFFFF);
        }

        // Scroller
        int sx = left + SCROLLER_X;
        inset(graphics, sx, gy, 12, ROWS * SLOT, 0xFF8B8B8B);
        // Thumb offset is 111 px times scrollRow / max: scrollRow 3 of 5 gives 66 px. With nothing
        // to scroll the thumb stays at the top, drawn from the disabled sprite.
        int max = maxScroll();
        int thumbY = gy + (max == 0 ? 0 : (int) ((ROWS * SLOT - 15) * ((float) scrollRow / max)));
        // Thumb from creative_inventory/tabs.png: (232,0) enabled, (244,0) disabled, 12x15.
        graphics.m_280218_(TABS, sx, thumbY, max > 0 ? 232 : 244, 0, 12, 15);

        graphics.m_280614_(f_96547_, Component.m_237115_("philosopherstouch.gui.help.click"),
            gx, top + HEIGHT - 26, LABEL, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("philosopherstouch.gui.help.weight"),
            gx, top + HEIGHT - 15, LABEL, false);
    }

    /**
     * Right-column text: origin line, Name label, active badge, list sizes and the unsaved notice,
     * placed around the widgets from the layout pass.
     */
    private void renderPoolInfo(GuiGraphics graphics) {
        int rx = left + RIGHT_X;

        // Unsaved drafts show their own origin text; others use the origin key built from the enum
        // name in lower case.
        EditorStatePacket.Origin origin = selectedOrigin();
        MutableComponent originText = Component.m_237115_(draft != null && draft.isNew()
            ? "philosopherstouch.gui.origin.unsaved" : "philosopherstouch.gui.origin." + origin.name().toLowerCase(Locale.ROOT));
        graphics.m_280614_(f_96547_, originText, rx, top + 25, LABEL, false);

        graphics.m_280614_(f_96547_, Component.m_237115_("philosopherstouch.gui.name"), rx, top + 37, LABEL, false);

        // Active badge only for a saved pool whose id is the active pool, right-aligned to the
        // column edge.
        if ((draft == null || !draft.isNew()) && state.selectedId().equals(state.activePool())) {
            Component active = Component.m_237115_("philosopherstouch.gui.origin.active");
            graphics.m_280614_(f_96547_, active, rx + RIGHT_WIDTH - f_96547_.m_92852_(active), top + 37, 0x2E7D32, false);
        }

        // Counts of blocks, mobs and bosses in the draft, all three shown on any tab.
        if (draft != null) {
            Map<ResourceLocation, Integer> blocks = draft.list(PoolData.Kind.BLOCKS);
            graphics.m_280614_(f_96547_, Component.m_237110_("philosopherstouch.gui.count",
                blocks.size(), draft.list(PoolData.Kind.MOBS).size(), draft.list(PoolData.Kind.BOSSES).size()),
                rx, top + 108, LABEL, false);
        }

        // Unsaved notice sits above the Save and Cancel row.
        if (dirty) {
            graphics.m_280614_(f_96547_, Component.m_237115_("philosopherstouch.gui.unsaved")
                .m_130940_(ChatFormatting.ITALIC), rx, top + 166, 0x8B3A3A, false);
        }
    }

    /** Beveled slot well, same colors as a container slot. */
    private static void inset(GuiGraphics graphics, int x, int y, int w, int h, int fill) {
        // Dark top and left edges, white bottom and right edges, then the fill inside the 1 px
        // border.
        graphics.m_280509_(x, y, x + w - 1, y + 1, 0xFF373737);
        graphics.m_280509_(x, y, x + 1, y + h - 1, 0xFF373737);
        graphics.m_280509_(x + 1, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        graphics.m_280509_(x + w - 1, y + 1, x + w, y + h, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /** Draws the tab tooltip when a tab is hovered; returns whether one was drawn. */
    private boolean renderTabTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Shares its hit boxes with the tab click code; the return value lets renderTooltips skip
        // slot tooltips over a tab.
        for (Tab candidate : Tab.values()) {
            int tx = left + candidate.ordinal() * 27;
            int ty = top - 28;
            if (mouseX >= tx && mouseX < tx + 26 && mouseY >= ty && mouseY < ty + 28) {
                graphics.m_280557_(f_96547_,
                    Component.m_237115_("philosopherstouch.gui.tab." + candidate.name().toLowerCase(Locale.ROOT)),
                    mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    /**
     * A tab tooltip takes precedence; otherwise the hovered slot gets name, id, mod name, its list
     * weights and the click hints.
     */
    private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        if (renderTabTooltip(graphics, mouseX, mouseY)) {
            return;
        }
        // Only filled slots with a draft get a tooltip, matching when clicks work.
        int index = slotAt(mouseX, mouseY);
        if (index >= 0 && draft != null) {
            EditorCatalog.Entry entry = visible.get(index);
            List<Component> lines = new ArrayList<>();
            lines.add(entry.name());
            lines.add(Component.m_237113_(entry.id().toString()).m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237113_(EditorCatalog.modName(entry.namespace()))
                .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
            // Mob entries list both the mob and boss weights; blocks list only the block weight.
            if (tab == Tab.MOBS) {
                addListLine(lines, PoolData.Kind.MOBS, entry.id(), "philosopherstouch.gui.tooltip.in_swarms");
                addListLine(lines, PoolData.Kind.BOSSES, entry.id(), "philosopherstouch.gui.tooltip.in_bosses");
            } else {
                addListLine(lines, PoolData.Kind.BLOCKS, entry.id(), "philosopherstouch.gui.tooltip.in_pool");
            }
            // The hint says remove when the entry is in the edited list, add otherwise, naming
            // that list.
            boolean in = weightOf(entry.id()) > 0;
            lines.add(Component.m_237110_(in ? "philosopherstouch.gui.tooltip.remove"
                    : "philosopherstouch.gui.tooltip.add", Component.m_237115_(editedKindKey()))
                .m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237115_("philosopherstouch.gui.tooltip.weight")
                .m_130940_(ChatFormatting.GRAY));

            graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * Adds a weight line only when the id is in that list; callers have already checked that draft
     * is not null.
     */
    private void addListLine(List<Component> lines, PoolData.Kind kind, ResourceLocation id, String key) {
        Integer weight = draft.list(kind).get(id);
        if (weight != null) {
            lines.add(Component.m_237110_(key, weight)
                .m_130940_(kind == PoolData.Kind.BOSSES ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
    }

    /**
     * Translation key for the list editedKind returns, used in the add or remove hint.
     */
    private String editedKindKey() {
        return switch (editedKind()) {
            case BLOCKS -> "philosopherstouch.gui.list.blocks";
            case MOBS -> "philosopherstouch.gui.list.mobs";
            case BOSSES -> "philosopherstouch.gui.list.bosses";
        };
    }

    /** A 0-100% slider; changes stay in the draft until Save is pressed. */
    private static final class ChanceSlider extends AbstractSliderButton {

        /**
         * Translation key whose argument is the percent text.
         */
        private final String key;
        private final DoubleConsumer onChange;

        /**
         * The starting value is taken as given, and the label is set once here so it is right
         * before any drag.
         */
        ChanceSlider(int x, int y, String key, double value, DoubleConsumer onChange) {
            super(x, y, RIGHT_WIDTH, 16, Component.m_237119_(), value);
            this.key = key;
            this.onChange = onChange;
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // Label shows the value as a whole percent: 0.4567 reads 46%.
            m_93666_(Component.m_237110_(key, Math.round(f_93577_ * 100.0) + "%"));
        }

        @Override
        protected void m_5697_() {
            // Sends the value rounded to hundredths, so 0.4567 reaches the draft as 0.46 and the
            // label and stored value agree.
            onChange.accept(Math.round(f_93577_ * 100.0) / 100.0);
        }
    }
}
