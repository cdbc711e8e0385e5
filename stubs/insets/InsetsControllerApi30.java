// Stand-in for AndroidX Core's WindowInsetsControllerCompat implementation for API 30+: the bars'
// appearance through the platform WindowInsetsController.
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import com.google.android.gms.internal.mlkit_vision_face_bundled.InsetsController;

public class InsetsControllerApi30 extends InsetsController {
    public InsetsControllerApi30(Window window) {
        super(window);
    }

    private void setAppearance(int appearance, boolean on) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(on ? appearance : 0, appearance);
        }
    }

    @Override
    public void setLightStatusBars(boolean light) {
        // Only the appearance changes here, while AndroidX also updates the decor view's light
        // status bar flag.
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
