// Stand-in for AndroidX Core's WindowInsetsControllerCompat implementation for API 35+: as for API 30.
package insets;

import android.view.Window;

public class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window) {
        super(window);
    }
}
