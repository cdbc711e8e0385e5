/*
 * Checks that NamedThreadFactory names each new thread with its prefix and a number taken from the
 * shared GraphCounter, and that KeyComparator orders Pair, NamedEntry and plain String values.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atomic.GraphCounter;

import core.Pair;

import entries.NamedEntry;

import java.util.concurrent.Executors;

import org.junit.Test;

public class ThreadNamingTest {
    @Test
    public void threadsGetZeroPaddedRisingNumbers() {
        GraphCounter counter = new GraphCounter();
        NamedThreadFactory factory = new NamedThreadFactory(Executors.defaultThreadFactory(), "worker-", counter);
        assertEquals("worker-01", factory.newThread(() -> { }).getName());
        // Setting the counter to 99 makes the next name end in 100, just as a fresh counter gave
        // 01, so two-digit padding does not cut a longer number.
        counter.value = 99;
        assertEquals("worker-100", factory.newThread(() -> { }).getName());
    }

    @Test
    public void comparatorOrdersPairsEntriesAndStrings() {
        assertTrue(new KeyComparator(0).compare(new Pair("a", 2), new Pair("b", 1)) < 0);
        // A null first key sorts before a non-null one.
        assertTrue(new KeyComparator(0).compare(new Pair(null, 2), new Pair("b", 1)) < 0);
        assertTrue(KeyComparator.INSTANCE.compare(new NamedEntry("a", 9), new NamedEntry("b", 1)) < 0);
        // When the names are equal, the number decides: 1 comes before 9.
        assertTrue(KeyComparator.INSTANCE.compare(new NamedEntry("a", 1), new NamedEntry("a", 9)) < 0);
        // Plain strings compare in natural order, so "b" comes after "a".
        assertTrue(new KeyComparator(2).compare("b", "a") > 0);
    }
}
