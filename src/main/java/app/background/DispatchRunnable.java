package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.google.android.gms.internal.mlkit_vision_face_bundled.ba_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * One runnable type for three actions chosen by kind. target must be of the type that kind casts
 * to, or the cast throws.
 */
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
                // Acts only if this service is still the current instance and appForeground still
                // equals the captured value, so outdated posts do nothing.
                if (AlfaGoForegroundService.instance == service && AlfaGoForegroundService.appForeground == foreground) {
                    if (foreground) {
                        service.requestHeartbeat();
                    }
                    if (Intrinsics.areEqual(service.role, "driver") || Intrinsics.areEqual(service.role, "restaurant")) {
                        // For driver and restaurant, the overlay is shown while the app is in the
                        // background and hidden in the foreground. That choice is saved.
                        service.overlayVisible = !foreground;
                        service.saveState();
                    }
                    service.refreshOverlay();
                }
                return;
            }
            case 1: {
                g8.e0_2 holder = (g8.e0_2) this.target;
                boolean enabled = this.enabled;
                e1.j0_2 recorder = (e1.j0_2) holder.q;
                // Applied only on an actual change; a repeat of the same state is just logged.
                if (recorder.Z != enabled) {
                    recorder.Z = enabled;
                    recorder.O(true);
                } else {
                    ba_2.k("Recorder", "Audio source silenced transitions to the same state " + enabled);
                }
                return;
            }
            default: {
                e1.c0_2 source = (e1.c0_2) this.target;
                boolean enabled = this.enabled;
                h1.c_2 audioSource = source.o;
                audioSource.q = enabled;
                if (audioSource.g == 2) {
                    audioSource.a();
                }
                return;
            }
        }
    }
}
