// Stand-in for AndroidX Core's WindowInsetsControllerCompat implementation for API 26-29: both bars'
// icons through the decor view's system UI flags.
package insets;

import android.view.View;
import android.view.Window;

public class InsetsControllerApi26 extends InsetsControllerLegacy {
    public InsetsControllerApi26(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
