package com.zalrevio.philosopherstouch.preset;

import com.zalrevio.philosopherstouch.Lang;
import com.zalrevio.philosopherstouch.PhilosophersTouch;
import com.zalrevio.philosopherstouch.TouchConfig;
import com.zalrevio.philosopherstouch.pool.PoolStore;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The presets read from the config file's `presets=` list, re-parsed when the list changes. */
public final class Presets {
    /** Not a preset, just every setting left alone; reported when no preset matches the live config. */
    public static final String CUSTOM = "custom";

    /**
     * Both maps are replaced whole by refresh, never edited in place.
     */
    private static Map<String, Preset> presets = Map.of();
    private static Map<String, String> errors = Map.of();
    /** the bad lines we already warned about, so each is logged only once. */
    private static final Set<String> REPORTED = new HashSet<>();
    /**
     * Starts true so the first read parses the list. Volatile so a markDirty from another thread
     * is seen by the next read.
     */
    private static volatile boolean dirty = true;

    private Presets() {
    }

    /** Makes the next read re-parse `presets=`. */
    public static void markDirty() {
        dirty = true;
    }

    /** The presets keyed by name, in file order.  Lines that don't parse are dropped here (kept in {@link #errors}). */
    public static Map<String, Preset> all() {
        refresh();
        return presets;
    }

    /** `presets` lines that were rejected and why, keyed by the line. */
    public static Map<String, String> errors() {
        refresh();
        return errors;
    }

    public static Optional<Preset> get(String id) {
        return Optional.ofNullable(all().get(id));
    }

    /** The first preset whose clauses the live config satisfies, else {@link #CUSTOM}.  The remembered name wins ties. */
    public static String activeId() {
        // Checked first so that, when several presets match the same values, the one last applied
        // keeps being reported.
        Preset last = all().get(TouchConfig.ACTIVE_PRESET.get());
        if (last != null && last.matchesConfig()) {
            return last.id();
        }
        return all().values().stream().filter(Preset::matchesConfig).map(Preset::id).findFirst().orElse(CUSTOM);
    }

    public static MutableComponent displayName(String id) {
        return CUSTOM.equals(id) ? Lang.tr("philosopherstouch.preset.custom") : Component.m_237113_(id);
    }

    /** The localized blurb for a preset, or, without one, a generated line of what it sets. */
    public static MutableComponent description(Preset preset) {
        String key = "philosopherstouch.preset." + preset.id() + ".desc";
        return Lang.hasKey(key) ? Lang.tr(key) : summary(preset);
    }

    /** What a preset sets, spelled out. */
    public static MutableComponent summary(Preset preset) {
        Component any = Lang.tr("philosopherstouch.preset.unchanged");
        Object chance = preset.chance().isPresent() ? percent(preset.chance().getAsDouble()) : any;
        Object pool = preset.pool() != null ? PoolStore.displayName(preset.pool()) : any;
        Object size = preset.size().isPresent() ? preset.size().getAsInt() : any;
        // parse always sets minMobs and maxMobs together, so checking min is enough.
        Object mobs = preset.minMobs().isPresent() ? preset.minMobs().getAsInt() + "-" + preset.maxMobs().getAsInt() : any;
        Object bosses = preset.bosses() == null ? any : Lang.tr(preset.bosses() ? "philosopherstouch.on" : "philosopherstouch.off");
        Object mutation = preset.mutation().isPresent() ? percent(preset.mutation().getAsDouble()) : any;
        return Lang.tr("philosopherstouch.preset.summary", chance, pool, size, mobs, bosses, mutation);
    }

    public static String percent(double chance) {
        // Rounded to one decimal first, so 0.07 (7.000000000000001 once scaled) gives "7%". 0.25
        // gives "25%", while 0.333 gives "33.3%" with one decimal and a dot whatever the locale.
        double p = Math.round(chance * 1000) / 10.0;
        return (p == Math.rint(p) ? String.valueOf((long) p) : String.format(Locale.ROOT, "%.1f", p)) + "%";
    }

    public static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static void refresh() {
        if (!dirty) {
            return;
        }
        // Cleared before parsing, so a markDirty that arrives mid-parse forces another parse on
        // the next read.
        dirty = false;
        Map<String, Preset> parsed = new LinkedHashMap<>();
        Map<String, String> failed = new LinkedHashMap<>();
        for (String line : TouchConfig.PRESETS.get()) {
            try {
                Preset preset = Preset.parse(line);
                // The first line with a given name wins. Later duplicates are dropped without
                // being listed in errors.
                parsed.putIfAbsent(preset.id(), preset);
            } catch (IllegalArgumentException e) {
                // Keyed by the text of the line, so identical bad lines collapse into one entry.
                failed.put(line, e.getMessage());
                // REPORTED is never cleared, so a line that is fixed and later broken the same way
                // is not logged again.
                if (REPORTED.add(line)) {
                    PhilosophersTouch.LOGGER.warn("Ignoring preset line \"{}\": {}", line, e.getMessage());
                }
            }
        }
        presets = parsed;
        errors = failed;
    }
}
