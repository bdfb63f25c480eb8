// Stand-in for Forge 47 (net.minecraftforge.common): a config spec built by its Builder; a loaded config
// is checked against it (missing or invalid values corrected, comments written) and values are read from it.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final UnmodifiableConfig spec;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    @Nullable
    private CommentedConfig childConfig;

    private ForgeConfigSpec(UnmodifiableConfig spec, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.levelComments = levelComments;
        this.values = values;
    }

    /** Paths to their {@link ValueSpec}, sections as sub-configs. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** Takes a loaded config (null = unloaded): corrects it against the spec, saving a file config that changed. */
    public void acceptConfig(@Nullable CommentedConfig data) {
        if (data != null && correct(spec, data, List.of()) > 0 && data instanceof FileConfig file) {
            file.save();
        }
        childConfig = data;
        afterReload();
    }

    /** Forgets every cached value, so the next get() reads the config again. */
    public void afterReload() {
        values.forEach(ConfigValue::clearCache);
    }

    private int correct(UnmodifiableConfig level, CommentedConfig config, List<String> parent) {
        int count = 0;
        for (UnmodifiableConfig.Entry entry : level.entrySet()) {
            List<String> key = List.of(entry.getKey());
            List<String> path = new ArrayList<>(parent);
            path.add(entry.getKey());
            Object specValue = entry.getValue();
            Object have = config.get(key);
            String comment;
            if (specValue instanceof UnmodifiableConfig section) {
                CommentedConfig child = have instanceof CommentedConfig c ? c : null;
                if (child == null) {
                    child = config.createSubConfig();
                    config.set(key, child);
                    count++;
                }
                count += correct(section, child, path);
                comment = levelComments.get(path);
            } else {
                ValueSpec valueSpec = (ValueSpec) specValue;
                if (!valueSpec.test(have)) {
                    Object corrected = valueSpec.correct(have);
                    if (have != null) {
                        LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", path), have, corrected);
                    }
                    config.set(key, corrected);
                    count++;
                }
                comment = valueSpec.getComment();
            }
            if (!Objects.equals(unixLines(config.getComment(key)), unixLines(comment))) {
                if (comment == null) {
                    config.removeComment(key);
                } else {
                    config.setComment(key, comment);
                }
                count++;
            }
        }
        for (String name : new ArrayList<>(config.valueMap().keySet())) {
            if (!level.contains(List.of(name))) {
                config.remove(List.of(name));
                config.removeComment(List.of(name));
                count++;
            }
        }
        return count;
    }

    @Nullable
    private static String unixLines(@Nullable String text) {
        return text == null ? null : text.replace("\r\n", "\n");
    }

    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final List<String> currentPath = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        /** The comment of the next value or section. */
        public Builder comment(String... lines) {
            comment.addAll(Arrays.asList(lines));
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (!comment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        public Builder pop() {
            // With an empty path this throws IndexOutOfBoundsException; Forge checks the pop count
            // and throws IllegalArgumentException instead.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            return add(new BooleanValue(spec(split(path), def, o -> o instanceof Boolean, null), def));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Supplier<T> def = () -> defaultValue;
            return add(new ConfigValue<>(spec(split(path), def, validator, null), def));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Supplier<Integer> def = () -> defaultValue;
            // No check that min is at most max; Forge's Range throws an IllegalArgumentException
            // for such a range.
            Range<Integer> range = new Range<>(Integer.class, min, max);
            comment("Range: " + range);
            return add(new IntValue(spec(split(path), def, range, v -> range.correct(v, defaultValue)), def));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Supplier<Double> def = () -> defaultValue;
            Range<Double> range = new Range<>(Double.class, min, max);
            comment("Range: " + range);
            return add(new DoubleValue(spec(split(path), def, range, v -> range.correct(v, defaultValue)), def));
        }

        /** A list (empty allowed) whose elements pass the validator; correcting drops the elements that fail. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(spec(path, defaultSupplier,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator),
                    o -> o instanceof List<?> list
                            ? list.stream().filter(elementValidator).collect(Collectors.toCollection(ArrayList::new))
                            : defaultSupplier.get()),
                    defaultSupplier));
        }

        /**
         * A comment still pending from comment() is silently dropped here, whereas Forge's build
         * rejects a leftover comment.
         */
        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(storage, levelComments, values);
            values.forEach(value -> value.spec = built);
            return built;
        }

        private List<String> spec(List<String> name, Supplier<?> def, Predicate<Object> validator,
                @Nullable UnaryOperator<Object> corrector) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(name);
            storage.set(path, new ValueSpec(comment.isEmpty() ? null : takeComment(), def, validator, corrector));
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String takeComment() {
            String text = String.join("\n", comment);
            comment.clear();
            return text;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    private record Range<V extends Comparable<? super V>>(Class<V> type, V min, V max) implements Predicate<Object> {
        @Override
        public boolean test(Object value) {
            return type.isInstance(value) && type.cast(value).compareTo(min) >= 0 && type.cast(value).compareTo(max) <= 0;
        }

        /** A value of the right type is clamped into the range; anything else gets the default. */
        Object correct(Object value, Object def) {
            if (!type.isInstance(value)) {
                return def;
            }
            V v = type.cast(value);
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
        }

        @Override
        public String toString() {
            // Always "min ~ max"; Forge writes "> min" or "< max" for an integer range left open
            // at Integer.MAX_VALUE or Integer.MIN_VALUE.
            return min + " ~ " + max;
        }
    }

    public static class ValueSpec {
        @Nullable
        private final String comment;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;
        @Nullable
        private final UnaryOperator<Object> corrector;

        private ValueSpec(@Nullable String comment, Supplier<?> supplier, Predicate<Object> validator,
                @Nullable UnaryOperator<Object> corrector) {
            this.comment = comment;
            this.supplier = supplier;
            this.validator = validator;
            this.corrector = corrector;
        }

        @Nullable
        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return supplier.get();
        }

        public boolean test(@Nullable Object value) {
            return validator.test(value);
        }

        /** The value to store instead of one that failed {@link #test}. */
        public Object correct(@Nullable Object value) {
            return corrector == null ? getDefault() : corrector.apply(value);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        @Nullable
        private ForgeConfigSpec spec;
        @Nullable
        private T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        /** The loaded value, cached until the spec's afterReload(); the default while no config is loaded. */
        @Override
        public T get() {
            Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            CommentedConfig config = spec.childConfig;
            if (config == null) {
                return defaultSupplier.get();
            }
            if (cachedValue == null) {
                cachedValue = getRaw(config, path, defaultSupplier);
            }
            return cachedValue;
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            return config.getOrElse(path, defaultSupplier);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        void clearCache() {
            cachedValue = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            return config.getIntOrElse(path, defaultSupplier::get);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Number n = config.get(path);
            return n == null ? defaultSupplier.get() : n.doubleValue();
        }
    }
}
