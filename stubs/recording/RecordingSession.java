// Stand-in for a bundled camera library's recording: persistent or not, the error it ended with (0
// for none), and its audio source.
package recording;

public class RecordingSession {
    public final boolean persistent;
    public int error;
    public boolean finished;
    public audio.AudioSource audioSource;

    /** Ends the recording. */
    public void finish() {
        finished = true;
    }

    public RecordingSession(boolean persistent) {
        this.persistent = persistent;
    }
}
