/*
 * Wraps another ThreadFactory and renames each thread it creates to the prefix followed by the
 * next value of a counter.
 */
package executor;

import atomic.GraphCounter;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory
{

    public final ThreadFactory delegate;

    public final String prefix;

    public final GraphCounter counter;

    public NamedThreadFactory(ThreadFactory delegate, String prefix, GraphCounter counter) {
        super();
        this.delegate = delegate;
        this.prefix = prefix;
        this.counter = counter;
    }

    @Override  
    public final Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);

        String number = String.valueOf(GraphCounter.VALUE_UPDATER.incrementAndGet(counter));
        // Thread numbers are left-padded with zeros to two digits.
        StringBuilder padded = new StringBuilder(2);
        // With the prefix "io-", the first thread becomes "io-01" and the tenth "io-10". Values of
        // 100 or more get no padding.
        for (int i = number.length(); i < 2; i++) {
            padded.append('0');
        }
        padded.append(number);
        thread.setName(prefix + padded);
        return thread;
    }
}
