package com.valsaza.webrtc.audio;

/** Runs one of the {@code AudioSwitchManager} tasks, chosen by index. */
public final class AudioSwitchTask implements Runnable {

    public final int index;
    public final AudioSwitchManager manager;

    public AudioSwitchTask(AudioSwitchManager manager, int index) {
        this.index = index;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Index 0, 1 and 2 start, stop and activate; any other index, negative ones included, deactivates.
        switch (index) {
            case 0:
                AudioSwitchManager.start(manager);
                break;
            case 1:
                AudioSwitchManager.stop(manager);
                break;
            case 2:
                AudioSwitchManager.activate(manager);
                break;
            default:
                AudioSwitchManager.deactivate(manager);
                break;
        }
    }
}
