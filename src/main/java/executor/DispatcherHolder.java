/*
 * Bundles the scopes, dispatchers and executor given at construction and puts off two objects
 * until first use: the main handler from handlerFactory and a value from valueSource, each behind
 * a LazyValue. runBlockingOrNull blocks the calling thread on the io dispatcher, runs the block
 * inside a TimeoutBlock with the given timeout, and turns thread interruption into a null result.
 */
package executor;

import android.os.Handler;
import android.util.Log;

import async.CoroutineBuilders;
import async.Disposable;
import async.Scope;

import camera.LazyFactory;
import camera.TimeoutBlock;

import container.ValueSource;

import core.LazyValue;

import functions.Producer;
import functions.UnaryFunction;

import java.util.concurrent.Executor;

/**
 * Holds the scopes, dispatchers and executor used for background work, with a lazily
 * created main-thread handler.
 */
public final class DispatcherHolder {

    public final Scope ioScope;

    public final Scope mainScope;

    public final Disposable ioDispatcher;

    public final Disposable mainDispatcher;

    public final Executor executor;

    public final Disposable backgroundDispatcher;

    public final LazyValue mainHandlerLazy;

    public final LazyValue valueLazy;

    public DispatcherHolder(Scope ioScope,
        Scope mainScope, Executor ioExecutor,
            Disposable ioDispatcher,
                Executor mainExecutor,
                    Disposable mainDispatcher,
                        Executor executor, Disposable backgroundDispatcher,
                            Producer handlerFactory, ValueSource valueSource) {
        super();

        this.ioScope = ioScope;

        this.mainScope = mainScope;

        this.ioDispatcher = ioDispatcher;

        this.mainDispatcher = mainDispatcher;

        this.executor = executor;

        this.backgroundDispatcher = backgroundDispatcher;

        // Neither factory is called here. Each runs when its LazyValue is first read.
        LazyFactory handlerInit = new LazyFactory(2, handlerFactory);
        mainHandlerLazy = new LazyValue(handlerInit);

        LazyFactory valueInit = new LazyFactory(3, valueSource);
        valueLazy = new LazyValue(valueInit);
    }

    /**
     * Runs {@code block} on the io dispatcher and waits for its result.
     *
     * @return the result, or null if the waiting thread is interrupted
     */
    public final Object runBlockingOrNull(long timeout,
        UnaryFunction block) {
        try {
            // runBlocking may throw InterruptedException without declaring it.
            if (false) {
                throw (InterruptedException) null;
            }
            // The caller stays blocked until the block finishes, so a null from this method can
            // mean either interruption or a null result from the block.
            return CoroutineBuilders.runBlocking(ioDispatcher, new TimeoutBlock(this, block, timeout, null));
        } catch (InterruptedException e) {
            Log.i("CXCP", "runBlockingCheckedOrNull cancelled by thread interruption", e);
            return null;
        }
    }

    public final Handler getMainHandler() {
        LazyValue k = mainHandlerLazy;
        // The first call here is what triggers handlerFactory.
        return (Handler) k.getValue();
    }
}
