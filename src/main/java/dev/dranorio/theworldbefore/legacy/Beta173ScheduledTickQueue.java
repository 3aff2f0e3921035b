/*
 * Holds pending ticks, at most one per position and type. schedule refuses duplicates while an
 * entry is pending. tick pops due entries in time order, then in insertion order, and hands each
 * to the executor.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.HashSet;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Scheduled ticks kept in a no-duplicate set plus a priority queue ordered by scheduled time,
 * then by insertion order.
 */
public final class Beta173ScheduledTickQueue<T> {
    public static final int MAX_TICKS_PER_WORLD_TICK = 1000;

    private final PriorityQueue<Entry<T>> ordered = new PriorityQueue<>();
    private final Set<Key<T>> scheduled = new HashSet<>();
    /**
     * Increasing ids break ties between equal times, so entries scheduled for the same time run
     * first-in, first-out.
     */
    private long nextEntryId;

    public boolean schedule(int x, int y, int z, T type, long scheduledTime) {
        Key<T> key = new Key<>(x, y, z, type);
        if (!scheduled.add(key)) {
            return false;
        }
        ordered.add(new Entry<>(key, scheduledTime, nextEntryId++));
        return true;
    }

    public int tick(long worldTime, boolean force, Consumer<Entry<T>> executor) {
        // The batch size is fixed at the start and capped at 1000, so entries added by the
        // executor cannot lengthen the current batch.
        int limit = Math.min(ordered.size(), MAX_TICKS_PER_WORLD_TICK);
        int executed = 0;
        for (int index = 0; index < limit; index++) {
            Entry<T> entry = ordered.peek();
            // Because the queue is ordered, the first entry not yet due ends the batch; force runs
            // entries regardless of time.
            if (entry == null || (!force && entry.scheduledTime() > worldTime)) {
                break;
            }
            ordered.remove();
            // The key is freed before the executor runs, so the executor can reschedule the same
            // position and type.
            scheduled.remove(entry.key());
            executor.accept(entry);
            executed++;
        }
        return executed;
    }

    public boolean hasScheduledTick(int x, int y, int z, T type) {
        return scheduled.contains(new Key<>(x, y, z, type));
    }

    public int size() {
        return ordered.size();
    }

    public static int legacyHash(int x, int y, int z, int blockId) {
        // For example, (1, 2, 3, 4) gives (131072 + 384 + 2) * 256 + 4 = 33653252; int overflow
        // wraps for large coordinates.
        return (x * 128 * 1024 + z * 128 + y) * 256 + blockId;
    }

    public record Key<T>(int x, int y, int z, T type) {
        public Key {
            // A null type is rejected when the key is built, so every stored key has a type.
            Objects.requireNonNull(type, "type");
        }
    }

    public record Entry<T>(Key<T> key, long scheduledTime, long entryId) implements Comparable<Entry<T>> {
        @Override
        public int compareTo(Entry<T> other) {
            int timeComparison = Long.compare(scheduledTime, other.scheduledTime);
            return timeComparison != 0 ? timeComparison : Long.compare(entryId, other.entryId);
        }

        public int x() { return key.x(); }
        public int y() { return key.y(); }
        public int z() { return key.z(); }
        public T type() { return key.type(); }
    }
}
