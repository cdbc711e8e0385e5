/*
 * Base for detectors that share a reference-counted resource manager. Construction takes a
 * reference and queues a preload on the given executor; close cancels queued work and schedules a
 * shutdown through the manager's execution queue. Close is also bound to the ON_DESTROY lifecycle
 * event, so an observed lifecycle ending closes the detector.
 */
package mlkit.vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.gms.connection.Preconditions;
import app.gms.connection.TagLogger;

import app.queue.TaskQueue;

import app.resource.ResourceManager;

import app.support.ShutdownTask;

import app.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MobileVisionBase implements Closeable, LifecycleObserver
{
    public static final TagLogger logger = new TagLogger("MobileVisionBase");

    public final ResourceManager resourceManager;
    public final TaskQueue taskQueue;
    public final Executor executor;
    public final AtomicBoolean closed;

    public MobileVisionBase(ResourceManager resourceManager, Executor executor)
    {
        this.closed = new AtomicBoolean(false);
        this.resourceManager = resourceManager;
        this.taskQueue = new TaskQueue(20);
        this.executor = executor;
        // This is the reference that close later requires to be above zero.
        resourceManager.referenceCount.incrementAndGet();
        TaskQueue token = (TaskQueue)taskQueue.token;
        // A failed preload is only logged by ModelPreloader.errorListener, so construction does
        // not fail because of it.
        resourceManager.submit(executor, PreloadTask.instance, token).addOnFailureListener(ModelPreloader.errorListener);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void close()
    {
        // getAndSet makes later calls, including a lifecycle destroy after a manual close, do
        // nothing.
        if (!closed.getAndSet(true))
        {
            taskQueue.cancel();
            ResourceManager rm = resourceManager;
            Executor exec = executor;
            Preconditions.checkState(rm.referenceCount.get() > 0);
            TaskCompletionSource tcs = new TaskCompletionSource();
            ShutdownTask shutdownTask = new ShutdownTask(17, rm, tcs);
            rm.executionQueue.execute(shutdownTask, exec);
        }
    }
}
