// Stand-in for AndroidX camera video's audio source callback; only its type is used.
package pipe;

public interface AudioCallback {
}
