// Stand-in for a bundled camera library's audio source: its state (CONFIGURED, STARTED, RELEASED),
// whether a start was asked for, and whether it is reading.
package audio;

public class AudioSource {
    public static final int CONFIGURED = 1;
    public static final int STARTED = 2;
    public static final int RELEASED = 3;
    public int state = CONFIGURED;
    public boolean startRequested;
    public boolean reading;

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        reading = true;
    }

    public void stopReading() {
        reading = false;
    }
}
