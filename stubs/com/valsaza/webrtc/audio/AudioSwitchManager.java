// Stand-in for the WebRTC plugin's audio-switch manager: g starts it, d stops it, f activates
// audio routing while it runs, e deactivates it; c hears a change of the available audio outputs.
package com.valsaza.webrtc.audio;

import android.util.Log;

import core.Unit;

import device.AudioOutput;

import java.util.List;

public class AudioSwitchManager {
    public boolean running;
    public boolean active;

    public static void a(AudioSwitchManager manager, Class outputType) {
    }

    public static void g(AudioSwitchManager manager) {
        manager.running = true;
    }

    public static void d(AudioSwitchManager manager) {
        manager.active = false;
        manager.running = false;
    }

    public static void f(AudioSwitchManager manager) {
        manager.active = manager.running;
    }

    public static void e(AudioSwitchManager manager) {
        manager.active = false;
    }

    public static Unit c(List outputs, AudioOutput selected) {
        Log.d("AudioSwitchManager", "audio outputs " + outputs + ", selected " + selected);
        return Unit.INSTANCE;
    }
}
