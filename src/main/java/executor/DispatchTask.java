/*
 * Wraps one of seven small actions as a Runnable so it can be handed to an executor: kind chooses
 * the action, target is the object it acts on and arg is the single int it passes along. Kind 0
 * runs a wrapped runnable at a thread priority. The other kinds update a video recorder's source
 * state, resize a buffered audio stream, forward system UI visibility to Flutter, feed an input
 * frame to an encoder, or hand the int to a callback or receiver. The two-argument constructor
 * always builds kind 0, and the three-argument one builds any kind.
 */
package executor;

import audio.BufferedAudioStream;

import binding.Binding;

import callbacks.IntCallback;

import camerax.Logger;

import consumers.IntReceiver;

import container.DependencyContainer;

import encoding.EncoderInput;
import encoding.VoidResultHolder;

import enums.EnumSupport;

import errors.Errors;

import format.NotificationBuilder;

import messaging.MessageChannel;

import recording.AttachedObject;
import recording.RecordingSession;
import recording.VideoRecorder;

import routing.RouteHandler;

import app.bridge.ExceptionFactory;
import app.bridge.UrlBuilder;

import java.util.Arrays;
import java.util.concurrent.Future;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object target;
    public final int arg;

    public DispatchTask(int priority, Runnable runnable) {
        this.kind = 0;
        this.arg = priority;
        this.target = runnable;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // Runs the task with the requested thread priority.
                Runnable runnable = (Runnable) target;
                // The priority applies to the thread running this task and stays set after the
                // runnable returns.
                android.os.Process.setThreadPriority(arg);
                runnable.run();
            }
            case 1 -> {
                VideoRecorder recorder = (VideoRecorder) target;
                // The new state is stored before any reaction, and a repeat of the same state is
                // only logged.
                int prevState = recorder.sourceState;
                int newState = arg;
                recorder.sourceState = newState;
                if (prevState != newState) {
                    Logger.d("Recorder",
                            "Video source has transitioned to state: "
                                    .concat(ExceptionFactory.describe(newState)));
                    // State 3 with no active surface cancels the pending source timeout, clears it
                    // and resets the recorder. With a surface still active, the reset is deferred
                    // through needsResetBeforeStart, and a non-persistent recording in progress
                    // gets error code 4.
                    if (newState == 3) {
                        if (recorder.activeSurface == null) {
                            AttachedObject timeout = recorder.sourceTimeout;
                            if (timeout != null) {
                                // The cancelled flag keeps the same timeout from being cancelled
                                // twice, and the future is cancelled without interrupting.
                                if (!timeout.cancelled) {
                                    timeout.cancelled = true;
                                    Future future = timeout.future;
                                    if (future != null) {
                                        future.cancel(false);
                                        timeout.future = null;
                                    }
                                }
                                recorder.sourceTimeout = null;
                            }
                            recorder.reset(false);
                        } else {
                            recorder.needsResetBeforeStart = true;
                            RecordingSession recording = recorder.inProgressRecording;
                            if (recording != null && !recording.persistent) {
                                recorder.onRecordingError(recording, 4, null);
                            }
                        }
                    } else if (newState == 2) {
                        Future future = recorder.nonStreamingTimeout;
                        // The encoder hears that the source stopped only when this call actually
                        // cancelled the non-streaming timeout. If the timeout already ran or was
                        // cancelled, cancel returns false and nothing is sent.
                        if (future != null && future.cancel(false)) {
                            VoidResultHolder encoder = recorder.videoEncoder;
                            if (encoder != null) {
                                VideoRecorder.notifySourceStopped(encoder);
                            }
                        }
                    }
                } else {
                    Logger.d("Recorder", "Video source transitions to the same state: "
                            .concat(ExceptionFactory.describe(newState)));
                }
            }
            case 2 -> {
                BufferedAudioStream stream = (BufferedAudioStream) target;
                int oldSize = stream.bufferSize;
                int newSize = arg;
                if (oldSize != newSize) {
                    // The new size is rounded down to a whole number of frames.
                    int frameSize = stream.frameSize;
                    // With a frame size of 4, a request of 1023 stores 1020. The check above
                    // compares the unrounded request, so asking for 1023 again recomputes and logs
                    // again.
                    stream.bufferSize = newSize / frameSize * frameSize;
                    Logger.d("BufferedAudioStream",
                            UrlBuilder.builder(oldSize, "Update buffer size from ", " to ")
                                    .append(stream.bufferSize).toString());
                }
            }
            case 3 -> {
                io.flutter.plugin.platform.PlatformPlugin f = (io.flutter.plugin.platform.PlatformPlugin) target;
                int visibility = arg;
                RouteHandler handler = f.platformChannel.routeHandler;
                // Only bit 4 of the visibility flags is tested. When it is clear true is sent,
                // when it is set false is sent, each as a one-element list with no result
                // callback.
                if ((visibility & 4) == 0) {
                    MessageChannel channel = handler.channel;
                    channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE),
                            null);
                } else {
                    MessageChannel channel = handler.channel;
                    channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE),
                            null);
                }
            }
            case 4 -> {
                EncoderInput codec = (EncoderInput) target;
                boolean reset = codec.reset;
                VoidResultHolder drainer = codec.encoder;
                // A frame that arrives after a reset is logged and dropped.
                if (reset) {
                    Logger.w(drainer.tag,
                            "Receives input frame after codec is reset.");
                } else {
                    // State ordinals 0, 7 and 8 drop the frame silently, 1 to 6 queue it and
                    // drain, and any other ordinal is reported with the state's name.
                    switch (EnumSupport.ordinal(drainer.state)) {
                        case 0, 7, 8 -> {
                        }
                        case 1, 2, 3, 4, 5, 6 -> {
                            drainer.inputQueue.offer(arg);
                            drainer.drain();
                        }
                        default -> {
                            Errors.illegalState("Unknown state: "
                                    .concat(NotificationBuilder.stateName(drainer.state)));
                        }
                    }
                }
            }
            case 5 -> {
                Binding binding = (Binding) target;
                DependencyContainer container = (DependencyContainer) binding.holder;
                IntCallback callback = (IntCallback) container.callback;
                // A missing callback makes this kind a no-op.
                if (callback != null) {
                    callback.onValue(arg);
                }
            }
            default -> {
                // Every kind other than 0 to 5 ends here, so its target must be an IntReceiver.
                IntReceiver receiver = (IntReceiver) target;
                receiver.accept(arg);
            }
        }
    }

    /**
     * The target's class must match what the chosen kind casts it to, or run throws
     * ClassCastException.
     */
    public DispatchTask(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
