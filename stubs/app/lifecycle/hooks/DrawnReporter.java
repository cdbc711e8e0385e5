// Stand-in for AndroidX activity's FullyDrawnReporter: whether fully drawn was reported, under its lock,
// with the executor and the report action it was built with.
package app.lifecycle.hooks;

import functions.Producer;

import java.util.concurrent.Executor;

public class DrawnReporter {
    public final Object lock = new Object();
    public boolean reported;
    public final Executor executor;
    public final Producer reportFullyDrawn;

    public DrawnReporter(Executor executor, Producer reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
