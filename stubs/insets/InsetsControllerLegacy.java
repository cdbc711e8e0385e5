// Stand-in for AndroidX Core's WindowInsetsControllerCompat implementation for API 23-25: the
// status bar icons through the decor view's system UI flags; light navigation bars need API 26.
package insets;

import android.view.View;
import android.view.Window;

import com.google.android.gms.internal.mlkit_vision_face_bundled.InsetsController;

public class InsetsControllerLegacy extends InsetsController {
    public InsetsControllerLegacy(Window window) {
        super(window);
    }

    protected final void setSystemUiFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }
}
