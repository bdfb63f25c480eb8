package com.zalrevio.philosopherstouch.client;

import com.zalrevio.philosopherstouch.pool.PoolData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The editable copy of a pool the client edits in place.
 *
 * <p>Membership is the set of keys in the per-kind maps: a pool entry exists exactly when it is present. New entries start
 * at weight 1.
 */
final class PoolDraft {
    /** The pool's stable id, empty when it has not been saved on this server yet. */
    final String id;

    /** The name as it stands in the field. */
    String name;

    double mobChance;
    double bossChance;

    /**
     * One map per kind, filled for every kind in the constructor, so list(kind) never returns
     * null. Insertion order is kept, so entries go back in the order they were added.
     */
    private final Map<PoolData.Kind, Map<ResourceLocation, Integer>> lists = new LinkedHashMap<>();

    private PoolDraft(String id, String name, double mobChance, double bossChance) {
        this.id = id;
        this.name = name;
        this.mobChance = mobChance;
        this.bossChance = bossChance;
        for (PoolData.Kind kind : PoolData.Kind.values()) {
            lists.put(kind, new LinkedHashMap<>());
        }
    }

    /** A draft holding a copy of an existing pool. */
    static PoolDraft of(PoolData pool) {
        PoolDraft draft = new PoolDraft(pool.id(), pool.name(), pool.mobChance(), pool.bossChance());
        for (PoolData.Kind kind : PoolData.Kind.values()) {
            // Weights go into the draft's own maps, so editing the draft leaves the pool it came
            // from untouched.
            pool.list(kind).forEach(entry -> draft.list(kind).put(entry.id(), entry.weight()));
        }
        return draft;
    }

    /** A draft for a pool not yet created, with default chances and empty lists. */
    static PoolDraft fresh(String name) {
        // A fresh pool starts with a 0.25 mob chance and a 0 boss chance.
        return new PoolDraft("", name, 0.25, 0.0);
    }

    /**
     * A copy that will be saved as a new pool. Carries every list over and the chances.
     */
    PoolDraft copyAsNew(String newName) {
        PoolDraft copy = new PoolDraft("", newName, mobChance, bossChance);
        // The copy gets its own maps, so the copy and this draft can be edited separately.
        lists.forEach((kind, entries) -> copy.list(kind).putAll(entries));
        return copy;
    }

    /** A pool not yet created on this server: it has no id and is saved as a new one. */
    boolean isNew() {
        return id.isEmpty();
    }

    Map<ResourceLocation, Integer> list(PoolData.Kind kind) {
        return lists.get(kind);
    }

    /**
     * Adds an entry at weight 1, or removes it. Returns false when an add is refused because the list is full. Removing never
     * fails.
     */
    boolean toggle(PoolData.Kind kind, ResourceLocation entry) {
        Map<ResourceLocation, Integer> list = list(kind);
        // An entry already present is removed whatever its weight, so only an add can run into the
        // 1024 cap.
        if (list.remove(entry) != null) {
            return true;
        }
        if (list.size() >= PoolData.MAX_ENTRIES) {
            return false;
        }
        list.put(entry, 1);
        return true;
    }

    /**
     * Moves an entry's weight, kept between 1 and 10. A positive delta on an entry not in the list adds it at weight 1; a
     * negative one never adds or removes anything. Returns false when nothing was changed or the list is full.
     */
    boolean addWeight(PoolData.Kind kind, ResourceLocation entry, int delta) {
        Map<ResourceLocation, Integer> list = list(kind);
        Integer weight = list.get(entry);
        if (weight == null) {
            // A missing entry is added only by a positive delta. It goes through toggle so the
            // 1024 cap still applies.
            return delta > 0 && toggle(kind, entry);
        }
        int next = Mth.m_14045_(weight + delta, 1, PoolData.MAX_WEIGHT);
        list.put(entry, next);
        // At weight 1 or 10 the clamp leaves it as it was: nothing changed then.
        return next != weight;
    }

    PoolData toData() {
        return new PoolData(id.isEmpty() ? "new" : id, name, "", mobChance, bossChance,
                entries(PoolData.Kind.BLOCKS), entries(PoolData.Kind.MOBS), entries(PoolData.Kind.BOSSES));
    }

    private List<PoolData.Entry> entries(PoolData.Kind kind) {
        List<PoolData.Entry> out = new ArrayList<>();
        // Entries come out in insertion order.
        list(kind).forEach((entry, weight) -> out.add(new PoolData.Entry(entry, weight)));
        return out;
    }
}
