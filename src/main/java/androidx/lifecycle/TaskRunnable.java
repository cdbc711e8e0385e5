/*
 * Bundles many small deferred actions into one Runnable. The task id chosen at construction picks
 * the branch of run that executes, and payload holds the object that branch casts and acts on. The
 * branches cover lifecycle pause and stop events, cancelling camera jobs, shutting down executors
 * and threads, recording and audio state changes, saving a string queue to shared preferences,
 * loading emoji font metadata, and starting a messaging sync. Whatever a branch throws, checked or
 * not, leaves run unchanged through rethrow. A payload of the wrong type for its id fails with
 * ClassCastException when it runs.
 */
package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.HandlerThread;
import android.os.Trace;
import android.util.Log;

import androidx.lifecycle.Lifecycle.Event;

import audio.AudioSource;

import binding.CameraBinding;

import camera.CameraJob;
import camera.CameraSession;
import camera.CameraTask;
import camera.ChannelHolder;
import camera.ContactStore;

import camerax.Logger;
import camerax.Threads;

import capture.CaptureCallback;

import channels.Channel;

import com.valsaza.webrtc.record.FrameCapturer;
import com.google.firebase.messaging.FirebaseMessaging;

import core.CaptureConfig;
import core.Processor;
import core.Request;
import core.RequestQueue;
import core.States;

import emoji.FontMetadataLoader;
import emoji.MetadataListReader;
import emoji.MetadataRepoLoaderCallback;

import events.EventSink;

import fonts.FontInfo;

import graphics.TypefaceFactory;

import holders.Holder;

import hooks.Dispatcher;
import app.lifecycle.hooks.DrawGatedExecutor;

import imaging.PictureRequest;
import imaging.ProcessingRequest;

import inject.DependencyContainer;

import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import jobs.Jobs;

import preview.PreviewTask;

import processing.Timebase;

import provider.FontFetcher;

import recording.AudioListener;
import recording.RecordingOutput;
import recording.RecordingSession;
import recording.VideoRecorder;
import recording.VideoSetup;

import registry.RegistrationKey;
import registry.RegistrationStore;

import retry.RetryTask;

import services.IntentWork;
import services.MetadataRepo;
import services.TopicEntry;

import signals.Signal;

import support.FontFiles;

import sync.SyncState;

import tracing.TraceSections;

import ui.MessageHandler;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object payload;

    /**
     * Fixes the id at 18, whose branch only touches the holder; the flag is ignored.
     */
    public TaskRunnable(Holder holder, boolean flag) {
        this.taskId = 18;
        this.payload = holder;
    }

    /**
     * The id must match the payload's class as run's switch casts it.
     */
    public TaskRunnable(int myTaskId, Object obj) {
        this.taskId = myTaskId;
        this.payload = obj;
    }

    /**
     * Id 29 has no case of its own and falls to the default branch, which reads the entry's
     * TopicEntry key; the signal is ignored.
     */
    public TaskRunnable(Map.Entry entry, Signal signal) {
        this.taskId = 29;
        this.payload = entry;
    }

    // Builds the emoji metadata from a fetched font and reports the result to the pending callback.
    private final void loadFontMetadata() {
        FontMetadataLoader loader = (FontMetadataLoader) this.payload;
        // Returns without fetching when the callback has already been cleared; the check is made
        // under the loader's lock.
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo font = loader.fetchFont();
            int result = font.resultCode;
            // Result 2 only waits until the lock is free, then still fails the nonzero check
            // below.
            if (result == 2) {
                // only waits until the lock is free
                synchronized (loader.lock) {
                }
            }
            // Any nonzero code is turned into an exception, caught at the bottom and delivered
            // through onFailed.
            if (result != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + result + ")");
            }
            MetadataRepo repo;
            try {
                // Each beginSection is closed by its own finally, so the trace sections stay
                // balanced even when a step throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontFetcher fetcher = loader.fetcher;
                Context context = loader.context;
                fetcher.getClass();
                FontInfo[] fontInfos = new FontInfo[]{font};
                Trace.beginSection(TraceSections.truncatedLabel("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = TypefaceFactory.impl.createFromFontInfo(context, fontInfos, 0);
                } finally {
                    Trace.endSection();
                }
                MappedByteBuffer buffer = FontFiles.map(loader.context, font.uri);
                // A font file that cannot be mapped, or a typeface that cannot be created, is
                // reported as a failure instead of building an empty repo.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = new MetadataRepo(typeface, MetadataListReader.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // Reads the callback again under the lock, since it may have changed while the font
            // was being fetched.
            synchronized (loader.lock) {
                MetadataRepoLoaderCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(repo);
                }
            }
            loader.cleanup();
        } catch (Throwable th) {
            synchronized (loader.lock) {
                MetadataRepoLoaderCallback callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(th);
                }
            }
            loader.cleanup();
        }
    }

    @Override
    public final void run() {
        try {
            switch (taskId) {
                case 0:
                    ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.payload;
                    LifecycleRegistry registry = owner.mRegistry;
                    // ON_PAUSE is sent only when no owner is resumed; ON_STOP needs both no
                    // started owners and a pause already sent, so a stop does not go out before
                    // any pause has been recorded.
                    if (owner.mResumedCounter == 0) {
                        owner.mPauseSent = true;
                        registry.handleLifecycleEvent(Event.ON_PAUSE);
                    }
                    if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                        registry.handleLifecycleEvent(Event.ON_STOP);
                        owner.mStopSent = true;
                    }
                    break;
                case 1:
                    Jobs.cancel(((CameraJob) this.payload).job);
                    break;
                case 2:
                    Jobs.cancel(((CameraSession) this.payload).job);
                    break;
                case 3:
                    DrawGatedExecutor drawGatedExecutor = (DrawGatedExecutor) this.payload;
                    Runnable runnable = drawGatedExecutor.pendingTask;
                    // The pending task is cleared only after it runs, so if it throws it stays
                    // set.
                    if (runnable != null) {
                        runnable.run();
                        drawGatedExecutor.pendingTask = null;
                    }
                    break;
                case 4:
                    Dispatcher.dispatch((Dispatcher) this.payload);
                    break;
                case 5:
                    ArrayList arrayList = (ArrayList) this.payload;
                    // Every executor is told to stop before any wait begins, so they wind down
                    // together; each wait is capped at one second.
                    for (Object obj : arrayList) {
                        ((ExecutorService) obj).shutdownNow();
                    }
                    for (Object obj : arrayList) {
                        ((ExecutorService) obj).awaitTermination(1L, TimeUnit.SECONDS);
                    }
                    break;
                case 6:
                    HandlerThread handlerThread = (HandlerThread) this.payload;
                    // Asks the looper to quit, then waits at most one second for the thread to
                    // end.
                    handlerThread.quit();
                    handlerThread.join(1000L);
                    break;
                case 7:
                    ExecutorService executorService = (ExecutorService) this.payload;
                    executorService.shutdownNow();
                    executorService.awaitTermination(1L, TimeUnit.SECONDS);
                    break;
                case 8:
                    FrameCapturer.stopCapturing((FrameCapturer) this.payload);
                    break;
                case 9:
                    ((EventSink) this.payload).endOfStream();
                    break;
                case 10:
                    ContactStore contactStore = (ContactStore) this.payload;
                    // Does nothing without an account. A null selection releases every key in the
                    // store; selected keys that are not in entries are skipped.
                    if (contactStore.account != null) {
                        contactStore.refresh();
                        RegistrationStore store = (RegistrationStore) contactStore.registry;
                        store.getClass();
                        Set set = (HashSet) contactStore.selection;
                        synchronized (store.lock) {
                            for (Object key : set == null ? store.entries.keySet() : set) {
                                RegistrationKey registrationKey = (RegistrationKey) key;
                                if (store.entries.containsKey(registrationKey)) {
                                    store.release(store.entries.get(registrationKey));
                                }
                            }
                        }
                    }
                    break;
                case 11:
                    VideoSetup setup = (VideoSetup) ((Holder) this.payload).value;
                    // Only an unfinished setup retries: it logs the attempt and runs a RetryTask
                    // on the recorder's executor when the setup future completes.
                    if (!setup.finished) {
                        Logger.d("Recorder", "Retry setupVideo #" + setup.attempt);
                        CaptureConfig config = setup.config;
                        Timebase timebase = setup.timebase;
                        VideoRecorder recorder = setup.recorder;
                        recorder.setupFuture().addListener(new RetryTask(setup, config, timebase, 1), recorder.executor);
                        break;
                    }
                    break;
                case 12:
                    ((RecordingSession) this.payload).finish();
                    break;
                case 13:
                    ((RecordingOutput) this.payload).completer.set(null);
                    break;
                case 14:
                    Jobs.launch(new CameraTask((CameraBinding) this.payload, null, 10));
                    break;
                case 15:
                    RequestQueue queue = (RequestQueue) this.payload;
                    // Under the queue lock, clears the pending task and resubmits at most one
                    // stored request, which is removed before submit.
                    synchronized (queue.lock) {
                        queue.pendingTask = null;
                        Request request = queue.pendingRequest;
                        if (request != null) {
                            queue.pendingRequest = null;
                            queue.submit(request);
                        }
                    }
                    break;
                case 16:
                    ((Processor) this.payload).release();
                    break;
                case 17:
                    AudioSource audioSource = (AudioSource) this.payload;
                    int stateIndex = States.ordinal(audioSource.state);
                    // Ordinal 1 sets the state and stops reading, ordinal 2 only logs a warning,
                    // and any other state does nothing.
                    if (stateIndex != 1) {
                        if (stateIndex == 2) {
                            Logger.w("AudioSource", "AudioSource is released. Calling stop() is a no-op.");
                            break;
                        }
                    } else {
                        audioSource.setState(1);
                        audioSource.stopReading();
                        break;
                    }
                    break;
                case 18:
                    ((Holder) this.payload).getClass();
                    break;
                case 19:
                    AudioSource listenerSource = ((AudioListener) this.payload).source;
                    // Records the start request either way; the source starts immediately only
                    // when its state is 2.
                    listenerSource.startRequested = true;
                    if (listenerSource.state == 2) {
                        listenerSource.start();
                        break;
                    }
                    break;
                case 20:
                    ChannelHolder channelHolder = (ChannelHolder) this.payload;
                    // Builds the string while holding the deque's lock, writing each element
                    // followed by the separator: ["a","b"] with "," becomes "a,b,". apply writes
                    // to disk asynchronously.
                    synchronized (channelHolder.queue) {
                        SharedPreferences.Editor edit = channelHolder.preferences.edit();
                        String str = channelHolder.key;
                        StringBuilder sb = new StringBuilder();
                        Iterator it = ((ArrayDeque) channelHolder.queue).iterator();
                        while (it.hasNext()) {
                            String str2 = (String) it.next();
                            sb.append(str2);
                            sb.append(channelHolder.separator);
                        }
                        edit.putString(str, sb.toString()).apply();
                    }
                    break;
                case 21:
                    // Logs the timeout, then completes the work with null so anything waiting on
                    // it can go on.
                    IntentWork work = (IntentWork) this.payload;
                    StringBuilder sb2 = new StringBuilder("Service took too long to process intent: ");
                    sb2.append(work.intent.getAction());
                    sb2.append(" finishing.");
                    Log.w("FirebaseMessaging", sb2.toString());
                    work.completion.complete(null);
                    break;
                case 22:
                    ((io.flutter.plugin.platform.PlatformViewSwitch) this.payload).setEnabled(false);
                    break;
                case 23:
                    ((Channel) this.payload).detach();
                    break;
                case 24:
                    ((PreviewTask) this.payload).execute();
                    break;
                case 25:
                    // With no current processing request nothing happens; the check that follows
                    // requires the main thread.
                    ProcessingRequest processingRequest = (ProcessingRequest) ((DependencyContainer) ((CaptureCallback) this.payload).container).current;
                    if (processingRequest != null) {
                        Logger.d("ProcessingRequest", "onCaptureStarted: request ID = " + processingRequest.requestId);
                        PictureRequest pictureRequest = processingRequest.pictureRequest;
                        Threads.checkMainThread();
                        // Marks the capture as started only once, and never for an aborted
                        // request.
                        if (!pictureRequest.aborted && !pictureRequest.captureStarted) {
                            pictureRequest.captureStarted = true;
                            break;
                        }
                    }
                    break;
                // Ids 26 and 27 run the same action.
                case 26:
                case 27:
                    ((MessageHandler) this.payload).sendEmptyMessage(1);
                    break;
                case 28:
                    loadFontMetadata();
                    break;
                // Also handles id 29 and any other unmatched id, all of which require a Map.Entry
                // payload whose key is a TopicEntry.
                default:
                    SyncState syncState = ((TopicEntry) ((Map.Entry) this.payload).getKey()).state;
                    // A sync starts only when the entry's state is enabled.
                    if (syncState.isEnabled()) {
                        ((FirebaseMessaging) syncState.messaging).startSync();
                        break;
                    }
                    break;
            }
        } catch (Throwable t) {
            // rethrow never returns; the throw form only satisfies the compiler.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions from the tasks unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and removed by erasure, so no cast is made at runtime and the
        // same throwable, with its original stack, propagates.
        throw (T) thrown;
    }
}
