/*
 * Static helpers for building executors: a scheduled pool that refuses a non-positive thread
 * count, and a NamedThreadFactory that numbers threads from its own counter. defaultFactory is
 * taken once from Executors.defaultThreadFactory in the static initializer.
 */
package executor;

import atomic.Atomics;
import atomic.GraphCounter;

import errors.Errors;

import format.NotificationBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public abstract class ExecutorUtils {

    public static final int[] codes = {19, 16, 13, 10, 0, -2, -4, -5, -6, -8};

    public static final ThreadFactory defaultFactory;

    static
    {
        ThreadFactory factory;

        factory = Executors.defaultThreadFactory();

        defaultFactory = factory;
    }

    public static ScheduledExecutorService newScheduledPool(PoolThreadFactory factory, int threads) {
        ScheduledExecutorService scheduledThpool;

        // A count of zero or less never reaches Executors and goes to Errors.illegalArgument, with
        // the count in the message.
        if (threads > 0) {
            scheduledThpool =
                Executors.newScheduledThreadPool(threads, factory);

            return scheduledThpool;
        }
        else {
            Errors.illegalArgument(NotificationBuilder.join(threads, "Threads (", ") must be > 0"));
            return null;
        }
    }

    public static NamedThreadFactory namedFactory(ThreadFactory factory, String prefix) {
        // Each call gets a fresh counter starting at 0, so two factories with the same prefix both
        // start at 01.
        GraphCounter counter = Atomics.atomic(0);
        return new NamedThreadFactory(factory, prefix, counter);
    }
}
