/*
 * Turns one line of the presets config list into a record of optional overrides, and then either
 * checks that record against the live config or turns it into config writes. parse splits the name
 * off at the first colon and reads the rest as whitespace-separated key=value pairs, checking each
 * value's range. A key given twice keeps its last value. matchesConfig compares only the fields
 * that are present. changes always adds the enabled flag and the preset's own name around whatever
 * overrides the preset has.
 */
package com.zalrevio.philosopherstouch.preset;

import com.zalrevio.philosopherstouch.TouchConfig;
import com.zalrevio.philosopherstouch.pool.PoolData;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraftforge.common.ForgeConfigSpec;

/** A named bundle of settings.  From the config's presets list, one per line, `name: key=value ...`.  An absent
 *  setting leaves that setting alone, so a preset can tweak one thing. */
public record Preset(
        String id,
        OptionalDouble chance,
        @Nullable String pool,
        OptionalInt size,
        OptionalInt minMobs,
        OptionalInt maxMobs,
        @Nullable Boolean bosses,
        OptionalDouble mutation) {

    /** Parses one line, throwing with a readable reason for anything it can't accept. */
    public static Preset parse(String line) throws IllegalArgumentException {
        // Only the first colon splits the line, so the name can never contain one.
        int colon = line.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("missing ':' after the preset name");
        }
        String id = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
        // The name is lower-cased before it is checked, so "Fast" is stored as "fast". "custom" is
        // refused because Presets reports that name when no preset matches.
        if (!PoolData.isValidId(id) || Presets.CUSTOM.equals(id)) {
            throw new IllegalArgumentException("bad preset name '" + id + "' (a-z, 0-9 and _, not 'custom')");
        }
        OptionalDouble chance = OptionalDouble.empty();
        String pool = null;
        OptionalInt size = OptionalInt.empty();
        OptionalInt minMobs = OptionalInt.empty();
        OptionalInt maxMobs = OptionalInt.empty();
        Boolean bosses = null;
        OptionalDouble mutation = OptionalDouble.empty();
        // An empty body is allowed, giving a preset that only switches the feature on and records
        // its name.
        String body = line.substring(colon + 1).trim();
        if (!body.isEmpty()) {
            for (String pair : body.split("\\s+")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // eq <= 0 rejects both a pair with no '=' and "=5", which has an empty key. An
                // empty value such as "chance=" gets past this check and fails later in the
                // switch.
                if (eq <= 0) {
                    throw new IllegalArgumentException("'" + pair + "' should look like setting=value");
                }
                // Keys and values are both lower-cased, so "Bosses=ON" works and pool names are
                // matched case-insensitively.
                String key = pair.substring(0, eq).toLowerCase(Locale.ROOT);
                String value = pair.substring(eq + 1).toLowerCase(Locale.ROOT);
                try {
                    switch (key) {
                        case "chance" -> chance = OptionalDouble.of(range(Double.parseDouble(value), 0.0, 1.0, key));
                        case "pool" -> {
                            if (!PoolData.isValidId(value)) {
                                throw new IllegalArgumentException("bad pool name '" + value + "'");
                            }
                            pool = value;
                        }
                        // Integer.parseInt runs first, so "size=2.5" is reported as not a number.
                        // The cast back to int is exact because range returns its input unchanged.
                        case "size" -> size = OptionalInt.of((int) range(Integer.parseInt(value), 1, 100_000, key));
                        case "mobs" -> {
                            // With a limit of 2, "3-7" gives min 3 and max 7, and a bare "5" gives
                            // min = max = 5. "-5" and "3-" leave an empty bound, and the parse
                            // reports that as not a number.
                            String[] bounds = value.split("-", 2);
                            int min = (int) range(Integer.parseInt(bounds[0]), 1, 10_000, key);
                            int max = bounds.length > 1 ? (int) range(Integer.parseInt(bounds[1]), 1, 10_000, key) : min;
                            // For example, "9-4" is rejected here rather than being swapped.
                            if (max < min) {
                                throw new IllegalArgumentException("mobs: max is smaller than min");
                            }
                            minMobs = OptionalInt.of(min);
                            maxMobs = OptionalInt.of(max);
                        }
                        case "bosses" -> bosses = switch (value) {
                            case "on", "true", "yes" -> Boolean.TRUE;
                            case "off", "false", "no" -> Boolean.FALSE;
                            default -> throw new IllegalArgumentException("bosses must be on or off");
                        };
                        case "mutation" -> mutation = OptionalDouble.of(range(Double.parseDouble(value), 0.0, 1.0, key));
                        default -> throw new IllegalArgumentException("unknown setting '" + key + "'");
                    }
                } catch (NumberFormatException e) {
                    // Number errors are rewrapped so callers only ever catch
                    // IllegalArgumentException, with the whole pair quoted.
                    throw new IllegalArgumentException("'" + pair + "' is not a number");
                }
            }
        }
        return new Preset(id, chance, pool, size, minMobs, maxMobs, bosses, mutation);
    }

    /**
     * Both bounds are inclusive, so chance=0 and chance=1 are accepted. The value is returned
     * unchanged so it can be used inline.
     */
    private static double range(double value, double min, double max, String key) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(key + " must be between " + fmt(min) + " and " + fmt(max));
        }
        return value;
    }

    /**
     * Whole numbers are printed without ".0", so the bounds read "0 and 100000" in the error
     * message.
     */
    private static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** true while the live config still matches every clause, used to find the active preset. */
    public boolean matchesConfig() {
        // Doubles are compared with a 1e-9 tolerance, while ints, the pool name and the bosses
        // flag must match exactly. An absent field matches any config value.
        return (chance.isEmpty() || Math.abs(chance.getAsDouble() - TouchConfig.TRIGGER_CHANCE.get()) < 1e-9)
                && (pool == null || pool.equals(TouchConfig.ACTIVE_POOL.get()))
                && (size.isEmpty() || size.getAsInt() == TouchConfig.MAX_BLOCKS.get())
                && (minMobs.isEmpty() || minMobs.getAsInt() == TouchConfig.MIN_MOBS.get())
                && (maxMobs.isEmpty() || maxMobs.getAsInt() == TouchConfig.MAX_MOBS.get())
                && (bosses == null || bosses == TouchConfig.BOSSES_ENABLED.get())
                && (mutation.isEmpty() || Math.abs(mutation.getAsDouble() - TouchConfig.MUTATION_CHANCE.get()) < 1e-9);
    }

    /** Every config value this preset writes. */
    public Map<ForgeConfigSpec.ConfigValue<?>, Object> changes() {
        // Insertion order is kept, so the enabled flag is written first and the preset name last.
        Map<ForgeConfigSpec.ConfigValue<?>, Object> changes = new LinkedHashMap<>();
        // Applying any preset switches the feature on, even if the preset sets nothing else.
        changes.put(TouchConfig.ENABLED, true);
        chance.ifPresent(v -> changes.put(TouchConfig.TRIGGER_CHANCE, v));
        if (pool != null) {
            changes.put(TouchConfig.ACTIVE_POOL, pool);
        }
        size.ifPresent(v -> changes.put(TouchConfig.MAX_BLOCKS, v));
        minMobs.ifPresent(v -> changes.put(TouchConfig.MIN_MOBS, v));
        maxMobs.ifPresent(v -> changes.put(TouchConfig.MAX_MOBS, v));
        if (bosses != null) {
            changes.put(TouchConfig.BOSSES_ENABLED, bosses);
        }
        mutation.ifPresent(v -> changes.put(TouchConfig.MUTATION_CHANCE, v));
        // The name is recorded so Presets.activeId prefers this preset when several presets match.
        changes.put(TouchConfig.ACTIVE_PRESET, id);
        return changes;
    }
}
