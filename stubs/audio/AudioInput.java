// Stand-in for AndroidX camera video's audio source as its tasks drive it: an AudioSource with its
// data callback, stop control, stream and gain.
package audio;

public class AudioInput extends AudioSource {
    public pipe.AudioCallback callback;
    public final AudioControl control = new AudioControl();
    public final AudioStream stream;
    public double gain;

    public AudioInput(AudioStream stream) {
        this.stream = stream;
    }

    public void setCallback(pipe.AudioCallback callback) {
        this.callback = callback;
    }

    /** Stops reading once released. */
    public void onReleased() {
        stopReading();
    }
}
