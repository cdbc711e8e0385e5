/*
 * Moves a floating overlay window with the finger. A tap that ends without passing the movement
 * threshold launches the app's entry activity from the service. On press, the listener records the
 * window origin and the raw touch point into shared Ref holders and clears the moved flag. On each
 * move, it computes the offset from those values, sets the flag once past the threshold, and
 * pushes new layout params through the WindowManager. On release, it reads the flag to decide
 * whether to launch.
 */
package app.background;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.alrovo.alfago.MainActivity;

import kotlin.jvm.internal.Ref;

/**
 * Touch handler for the floating overlay window. A press that stays within 4 dp opens the app, and
 * a larger one only drags the window. Positions captured on press live in the passed-in holders' element
 * fields, so later move and release events read them.
 */
public final class OverlayDragListener implements View.OnTouchListener {
    /**
     * These mutable boxes come from the creator, so values written during the press persist across
     * the separate move and release callbacks.
     */
    public final Ref.IntRef initialXRef;
    public final WindowManager.LayoutParams layoutParams;
    public final Ref.IntRef initialYRef;
    public final Ref.FloatRef touchDownXRef;
    public final Ref.FloatRef touchDownYRef;
    public final Ref.BooleanRef movedFlag;
    public final AlfaGoForegroundService service;
    public final WindowManager windowManager;
    public final FrameLayout overlayView;

    public OverlayDragListener(Ref.IntRef initialXRef, WindowManager.LayoutParams layoutParams,
                               Ref.IntRef initialYRef, Ref.FloatRef touchDownXRef, Ref.FloatRef touchDownYRef,
                               Ref.BooleanRef movedFlag, AlfaGoForegroundService service,
                               WindowManager windowManager, FrameLayout overlayView) {
        this.initialXRef = initialXRef;
        this.layoutParams = layoutParams;
        this.initialYRef = initialYRef;
        this.touchDownXRef = touchDownXRef;
        this.touchDownYRef = touchDownYRef;
        this.movedFlag = movedFlag;
        this.service = service;
        this.windowManager = windowManager;
        this.overlayView = overlayView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AlfaGoForegroundService service = this.service;
        int action = event.getAction();
        if (action == 0) {
            // ACTION_DOWN: remember the start position of the overlay and the touch
            this.initialXRef.element = this.layoutParams.x;
            this.initialYRef.element = this.layoutParams.y;
            this.touchDownXRef.element = event.getRawX();
            this.touchDownYRef.element = event.getRawY();
            this.movedFlag.element = false;
        } else {
            WindowManager.LayoutParams layoutParams = this.layoutParams;
            // Action 1 is ACTION_UP and 2 is ACTION_MOVE; any other action, such as cancel,
            // returns false and leaves the window and the flag untouched.
            if (action != 1) {
                if (action != 2) {
                    return false;
                }
                // ACTION_MOVE: drag the overlay, counting as a move once past a small threshold
                float rawX = event.getRawX() - this.touchDownXRef.element;
                float rawY = event.getRawY() - this.touchDownYRef.element;
                // Once set, the flag stays true for the rest of the gesture even if the finger
                // returns near the start point.
                if (Math.abs(rawX) > service.dp(4) || Math.abs(rawY) > service.dp(4)) {
                    this.movedFlag.element = true;
                }
                // The horizontal offset is subtracted, so x shrinks as the finger moves right:
                // down at raw 100 with x 50, then move to raw 130, gives x 20.
                layoutParams.x = this.initialXRef.element - (int) rawX;
                // The vertical offset is added, then clamped so y never drops below
                // service.dp(24).
                layoutParams.y = Math.max(service.dp(24), this.initialYRef.element + ((int) rawY));
                this.windowManager.updateViewLayout(this.overlayView, layoutParams);
            } else {
                // ACTION_UP without a drag: open the app
                if (!this.movedFlag.element) {
                    // Uses the package's launcher intent, falling back to an explicit MainActivity
                    // intent when none is returned.
                    Intent intent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
                    if (intent == null) {
                        intent = new Intent(service, MainActivity.class);
                    }
                    intent.putExtra("wakeForOrder", false);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        service.startActivity(intent);
                    } catch (Throwable th) {
                        // A launch failure is wrapped and logged as a warning instead of being
                        // rethrown, so the release still returns true.
                        core.Failure createFailure = new core.Failure(th);
                        Throwable exception = core.Failure.exceptionOrNull(createFailure);
                        if (exception != null) {
                            Log.w("NusarideLocation", "Tidak bisa membuka Nusaride: " + exception.getMessage());
                        }
                    }
                }
                return true;
            }
        }
        // Returning true for the down event lets the view keep receiving the move and release
        // events of the same gesture.
        return true;
    }
}
