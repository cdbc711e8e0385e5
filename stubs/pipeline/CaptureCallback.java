// Stand-in for a bundled camera library's capture callback: receives a converted frame with its request code.
package pipeline;

import android.graphics.Bitmap;

public interface CaptureCallback {
    void deliver(Bitmap frame, int requestCode);
}
