/*
 * Runnable that carries one of three deferred actions, chosen by kind. Kind 0 applies an
 * app-foreground change to the foreground service, kind 1 toggles audio silencing on a video
 * recorder, and any other value passes a silence request to a recording session's audio source.
 * The boolean is the foreground flag for kind 0 and the silenced flag otherwise. Each branch casts
 * target without checking, so the caller must pass a target of the matching type.
 */
package app.background;

import audio.AudioSource;

import camerax.Logger;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.jvm.internal.Intrinsics;

import recording.RecordingHandle;
import recording.RecordingSession;
import recording.VideoRecorder;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public DispatchRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AlfaGoForegroundService service = (AlfaGoForegroundService) this.target;
                boolean foreground = this.enabled;
                // Skips the whole update when the service has been replaced, or when the
                // foreground flag changed again after this was posted, so a stale post cannot undo
                // a newer one.
                if (AlfaGoForegroundService.instance == service && AlfaGoForegroundService.appForeground == foreground) {
                    if (foreground) {
                        service.requestHeartbeat();
                    }
                    if (Intrinsics.areEqual(service.role, "driver") || Intrinsics.areEqual(service.role, "restaurant")) {
                        service.overlayVisible = !foreground;
                        service.saveState();
                    }
                    service.refreshOverlay();
                }
                return;
            }
            case 1: {
                RecordingHandle holder = (RecordingHandle) this.target;
                boolean enabled = this.enabled;
                VideoRecorder recorder = (VideoRecorder) holder.recorder;
                // Only a real change is applied; a repeat of the current state is logged as a
                // warning and left as it is.
                if (recorder.audioSilenced != enabled) {
                    recorder.audioSilenced = enabled;
                    recorder.applyAudioSilenced(true);
                } else {
                    Logger.w("Recorder", "Audio source silenced transitions to the same state " + enabled);
                }
                return;
            }
            default: {
                RecordingSession source = (RecordingSession) this.target;
                boolean enabled = this.enabled;
                AudioSource audioSource = source.audioSource;
                audioSource.silenceRequested = enabled;
                // The request is always stored, but it is applied right away only while the source
                // is STARTED; in any other state only the flag changes.
                if (audioSource.state == AudioSource.STARTED) {
                    audioSource.applySilence();
                }
                return;
            }
        }
    }
}
