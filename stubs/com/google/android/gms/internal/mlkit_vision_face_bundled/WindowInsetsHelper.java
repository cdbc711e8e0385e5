// Stand-in for AndroidX Core's WindowCompat.setDecorFitsSystemWindows, under the name this build
// gives it.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    /** false lays the window out behind the status and navigation bars. */
    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(fits ? visibility & ~layoutFlags : visibility | layoutFlags);
    }
}
