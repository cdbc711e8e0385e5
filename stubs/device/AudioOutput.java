// Stand-in for the audio-switch library's audio device: a named output (speaker, earpiece, headset, ...).
package device;

public class AudioOutput {
    public final String name;

    public AudioOutput(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
