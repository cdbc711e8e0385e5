/*
 * Executor that runs a submitted task during the next draw pass of the host activity's decor view,
 * using an OnDrawListener that registerDrawListener adds once. After a task runs, and once the
 * activity's DrawnReporter has reported, a posted run() removes the listener. If draws keep
 * arriving with no task, the listener gives up on the first draw after a ten-second deadline.
 */
package app.lifecycle.hooks;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.TaskRunnable;

import java.util.concurrent.Executor;

import host.HostActivity;

import runtime.ObjectUtils;

public final class DrawGatedExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final HostActivity activity;
    public final long deadline;
    public Runnable pendingTask;
    /**
     * Set when the draw listener is added and cleared when its removal is posted; execute uses it
     * to choose between invalidating and posting.
     */
    public boolean drawScheduled;

    public DrawGatedExecutor(HostActivity activity) {
        this.activity = activity;
        // Draw listening gives up ten seconds after creation.
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    public final void registerDrawListener(View view) {
        if (!this.drawScheduled) {
            this.drawScheduled = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable task) {
        task.getClass();
        this.pendingTask = task;
        View decorView = this.activity.getWindow().getDecorView();
        decorView.getClass();
        // With the listener in place, an invalidation forces a draw that runs the task. invalidate
        // may only be called on the main thread, so other threads use postInvalidate.
        if (this.drawScheduled) {
            if (ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            }
            decorView.postInvalidate();
            return;
        }
        decorView.postOnAnimation(new TaskRunnable(3, this));
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.pendingTask;
        if (runnable != null) {
            runnable.run();
            this.pendingTask = null;
            DrawnReporter reporter = (DrawnReporter) this.activity.drawnReporter.getValue();
            boolean reported;
            synchronized (reporter.lock) {
                reported = reporter.reported;
            }
            if (reported) {
                this.drawScheduled = false;
                // Removal is posted rather than done here, because an OnDrawListener may not be
                // removed while onDraw is being dispatched.
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.deadline) {
            this.drawScheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
