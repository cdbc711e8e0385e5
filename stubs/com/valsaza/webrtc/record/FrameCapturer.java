// Stand-in for the WebRTC plugin's frame capturer: a is its step that stops capturing.
package com.valsaza.webrtc.record;

public class FrameCapturer {
    public boolean capturing = true;

    public static void a(FrameCapturer capturer) {
        capturer.capturing = false;
    }
}
