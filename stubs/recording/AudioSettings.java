// Stand-in for AndroidX camera video's audio settings: the gain.
package recording;

public class AudioSettings {
    public double gain;
}
