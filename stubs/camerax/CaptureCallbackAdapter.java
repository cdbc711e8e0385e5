// Stand-in for a CameraX capture-callback adapter: the camera2 callback it forwards to.
package camerax;

import android.hardware.camera2.CameraCaptureSession;

public class CaptureCallbackAdapter {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackAdapter(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
