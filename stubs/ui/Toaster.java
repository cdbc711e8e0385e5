// Stand-in for a bundled helper that shows a short toast with the application's context.
package ui;

import android.app.ActivityThread;
import android.widget.Toast;

public final class Toaster {
    private Toaster() {
    }

    public static void showToast(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /** A prompt to act, shown the same way. */
    public static void showPrompt(String text) {
        showToast(text);
    }
}
