// Stand-in for a bundled camera library's audio source: its state (CONFIGURED, STARTED, RELEASED),
// whether a start was asked for, whether it is reading, and whether it is asked to be silenced and
// is silenced (applySilence makes the request count for the running input).
package audio;

public class AudioSource {
    public static final int CONFIGURED = 1;
    public static final int STARTED = 2;
    public static final int RELEASED = 3;
    public int state = CONFIGURED;
    public boolean startRequested;
    public boolean reading;
    public boolean silenceRequested;
    public boolean silenced;

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        reading = true;
    }

    public void stopReading() {
        reading = false;
    }

    public void applySilence() {
        silenced = silenceRequested;
    }
}
