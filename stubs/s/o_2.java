// Stand-in for a CameraX capture-callback adapter under its obfuscated name: a is the camera2
// callback it forwards to.
package s;

import android.hardware.camera2.CameraCaptureSession;

public class o_2 {
    public final CameraCaptureSession.CaptureCallback a;

    public o_2(CameraCaptureSession.CaptureCallback callback) {
        this.a = callback;
    }
}
