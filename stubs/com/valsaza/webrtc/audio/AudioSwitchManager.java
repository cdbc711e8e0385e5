// Stand-in for the WebRTC plugin's audio-switch manager: started and stopped, audio routing activated
// while it runs and deactivated, and told when the available audio outputs change.
package com.valsaza.webrtc.audio;

import android.util.Log;

import core.Unit;

import device.AudioOutput;

import java.util.List;

public class AudioSwitchManager {
    public boolean running;
    public boolean active;

    public static void selectAudioOutput(AudioSwitchManager manager, Class outputType) {
    }

    public static void start(AudioSwitchManager manager) {
        manager.running = true;
    }

    public static void stop(AudioSwitchManager manager) {
        manager.active = false;
        manager.running = false;
    }

    public static void activate(AudioSwitchManager manager) {
        manager.active = manager.running;
    }

    public static void deactivate(AudioSwitchManager manager) {
        manager.active = false;
    }

    public static Unit onAudioOutputsChanged(List outputs, AudioOutput selected) {
        Log.d("AudioSwitchManager", "audio outputs " + outputs + ", selected " + selected);
        return Unit.INSTANCE;
    }
}
