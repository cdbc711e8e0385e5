// Stand-in for AndroidX Core's WindowInsetsControllerCompat (its per-API implementation base), under
// the name this build gives it: light or dark icons on the system bars.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.view.Window;

public abstract class InsetsController {
    public final Window window;

    protected InsetsController(Window window) {
        this.window = window;
    }

    /** true: dark icons for a light status bar. */
    public abstract void setLightStatusBars(boolean light);

    /** true: dark icons for a light navigation bar. */
    public abstract void setLightNavigationBars(boolean light);
}
