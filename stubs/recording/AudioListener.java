// Stand-in for a bundled camera library's audio listener: the audio source it starts.
package recording;

import audio.AudioSource;

public class AudioListener {
    public final AudioSource source;

    public AudioListener(AudioSource source) {
        this.source = source;
    }
}
