package com.valsaza.webrtc.audio;

/** Runs one of the {@code AudioSwitchManager} tasks, chosen by index. */
public final class a_2 implements Runnable {

    public final int index;
    public final AudioSwitchManager manager;

    public a_2(AudioSwitchManager manager, int index) {
        this.index = index;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Index 0, 1 and 2 run g, d and f; any other index, negative ones included, runs e.
        switch (index) {
            case 0:
                AudioSwitchManager.g(manager);
                break;
            case 1:
                AudioSwitchManager.d(manager);
                break;
            case 2:
                AudioSwitchManager.f(manager);
                break;
            default:
                AudioSwitchManager.e(manager);
                break;
        }
    }
}
