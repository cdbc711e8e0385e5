/*
 * Immutable copy of a back gesture, taken from BackGestureData: touch position, progress, swipe
 * edge and frame time. It can be turned back into a platform BackEvent or printed for debugging.
 * The SDK level chooses the conversion factory, and the frame time survives conversion only on the
 * newer path.
 */
package app.lifecycle.hooks;

import android.os.Build;
import android.window.BackEvent;

import backgesture.BackGestureData;
import camera.BackEventApi34;

public final class BackEventSnapshot {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;
    public final long frameTimeMillis;

    public BackEventSnapshot(BackGestureData backEvent) {
        // Rejects a null event with NullPointerException before any field is read.
        backEvent.getClass();
        float touchX = backEvent.touchX;
        float touchY = backEvent.touchY;
        float progress = backEvent.progress;
        int swipeEdge = backEvent.swipeEdge;
        long frameTimeMillis = backEvent.frameTimeMillis;
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
        this.frameTimeMillis = frameTimeMillis;
    }

    public final BackEvent toBackEvent() {
        // On SDK 36 and up the five-argument factory also receives frameTimeMillis. Below that,
        // the API 34 factory takes only edge, x, y and progress, so the stored frame time is
        // dropped in the converted event.
        if (Build.VERSION.SDK_INT >= 36) {
            BackEventApi34.verify();
            float x = this.touchX;
            float y = this.touchY;
            float currentProgress = this.progress;
            int edge = this.swipeEdge;
            long time = this.frameTimeMillis;
            return BackEventApi36.create(x, y, currentProgress, edge, time);
        }
        BackEventApi34.verify();
        int edge = this.swipeEdge;
        float x = this.touchX;
        float y = this.touchY;
        float currentProgress = this.progress;
        return BackEventApi34.create(edge, x, y, currentProgress);
    }

    @Override
    public final String toString() {
        float x = this.touchX;
        float y = this.touchY;
        float currentProgress = this.progress;
        int edge = this.swipeEdge;
        long time = this.frameTimeMillis;
        StringBuilder sb = new StringBuilder("BackEventCompat(touchX=");
        sb.append(x);
        sb.append(", touchY=");
        sb.append(y);
        sb.append(", progress=");
        sb.append(currentProgress);
        sb.append(", swipeEdge=");
        sb.append(edge);
        sb.append(", frameTimeMillis=");
        sb.append(time);
        sb.append(')');
        return sb.toString();
    }
}
