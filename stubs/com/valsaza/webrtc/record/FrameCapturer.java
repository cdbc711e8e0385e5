// Stand-in for the WebRTC plugin's frame capturer: stopCapturing is its step that stops capturing.
package com.valsaza.webrtc.record;

public class FrameCapturer {
    public boolean capturing = true;

    public static void stopCapturing(FrameCapturer capturer) {
        capturer.capturing = false;
    }
}
