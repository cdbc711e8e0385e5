// Stand-in for AndroidX camera video's audio stream task; kind 3 is the release, the only one here.
package audio;

public class AudioStreamTask implements Runnable {
    public final AudioStream stream;
    public final int kind;

    public AudioStreamTask(AudioStream stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void run() {
        stream.released.set(true);
    }
}
