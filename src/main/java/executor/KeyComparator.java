/*
 * Implements three orderings in one Comparator chosen by kind. Kind 0 compares the first elements
 * of Pairs as strings through compareValues, which orders null before any string. Kind 1 orders
 * NamedEntry by name and then time, and any other kind compares plain strings.
 */
package executor;

import core.Pair;

import entries.NamedEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Compares pairs by their string keys, entries by name and then time, or plain strings,
 * depending on {@link #kind}.
 */
public final class KeyComparator implements Comparator {
    /**
     * The shared instance uses the name-then-time ordering.
     */
    public static final KeyComparator INSTANCE = new KeyComparator(1);
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o2) {
        switch (kind) {
            case 0:
                return ComparisonsKt.compareValues((String) ((Pair) o).first,
                        (String) ((Pair) o2).first);
            case 1:
                NamedEntry right = (NamedEntry) o2;
                NamedEntry left = (NamedEntry) o;
                if (!left.name.equals(right.name)) {
                    return left.name.compareTo(right.name);
                }
                // Equal names fall back to time, so two entries named "a" at times 5 and 3 sort as
                // 3 and then 5.
                return Long.compare(left.time(), right.time());
            default:
                return ((String) o).compareTo((String) o2);
        }
    }
}
