// Stand-in for AndroidX activity's API 34 BackEvent factory: platform BackEvents exist from API 34.
package camera;

import android.os.Build;
import android.window.BackEvent;

public final class BackEventApi34 {
    public static void verify() {
        if (Build.VERSION.SDK_INT < 34) {
            throw new UnsupportedOperationException("BackEvent needs API 34");
        }
    }

    public static BackEvent create(int swipeEdge, float touchX, float touchY, float progress) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }
}
