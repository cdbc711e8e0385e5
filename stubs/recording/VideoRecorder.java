// Stand-in for a bundled camera library's video recorder: the video source state and what a source
// change acts on (surface, timeouts, recording, encoder), and whether audio is silenced, which
// applyAudioSilenced hands to the audio source of the recording in progress.
package recording;

import encoding.VoidResultHolder;

import java.util.concurrent.Future;

public class VideoRecorder {
    public int sourceState;
    public Object activeSurface;
    public AttachedObject sourceTimeout;
    public RecordingSession inProgressRecording;
    public boolean needsResetBeforeStart;
    public boolean audioSilenced;
    public Future nonStreamingTimeout;
    public VoidResultHolder videoEncoder;
    /** Where setup steps run, and the future of the setup in progress. */
    public java.util.concurrent.Executor executor;
    public final SettableFuture pendingSetup = new SettableFuture();
    public core.CaptureConfig videoConfig;
    public processing.Timebase videoTimebase;

    public SettableFuture setupFuture() {
        return pendingSetup;
    }

    /** Sets the video up with the config and timebase. */
    public void setupVideo(core.CaptureConfig config, processing.Timebase timebase) {
        videoConfig = config;
        videoTimebase = timebase;
    }

    /** Drops the encoder and surface and clears any pending reset. */
    public void reset(boolean keepRecording) {
        videoEncoder = null;
        activeSurface = null;
        needsResetBeforeStart = false;
        if (!keepRecording) {
            inProgressRecording = null;
        }
    }

    /** Ends the recording with the error. */
    public void onRecordingError(RecordingSession recording, int error, Throwable cause) {
        recording.error = error;
        if (recording == inProgressRecording) {
            inProgressRecording = null;
        }
    }

    /** The recording's own silencing step (DispatchRunnable kind 2) does the work. */
    public void applyAudioSilenced(boolean notify) {
        if (inProgressRecording != null && inProgressRecording.audioSource != null) {
            new app.background.DispatchRunnable(inProgressRecording, audioSilenced, 2).run();
        }
    }

    /** Tells the encoder its source has stopped. */
    public static void notifySourceStopped(VoidResultHolder encoder) {
        encoder.sourceStopped = true;
    }
}
