// Stand-in for AndroidX activity's API 36 BackEvent factory: a platform BackEvent with its frame time.
package app.lifecycle.hooks;

import android.window.BackEvent;

public final class BackEventApi36 {
    public static BackEvent create(float touchX, float touchY, float progress, int swipeEdge, long frameTimeMillis) {
        // The five-argument constructor is newer than the SDK compiled against.
        try {
            return BackEvent.class.getConstructor(float.class, float.class, float.class, int.class, long.class)
                    .newInstance(touchX, touchY, progress, swipeEdge, frameTimeMillis);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
