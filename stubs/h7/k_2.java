// Stand-in for Play services' TaskExecutors under its obfuscated name: a runs on the main thread.
package h7;

import java.util.concurrent.Executor;

import tasks.TaskExecutors;

public final class k_2 {
    public static final Executor a = TaskExecutors.MAIN;

    private k_2() {
    }
}
