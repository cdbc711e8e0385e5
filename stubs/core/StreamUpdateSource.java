// Stand-in for AndroidX camera video's VideoCapture as a source of stream updates: its output.
package core;

public class StreamUpdateSource {
    public final video.OutputState output = new video.OutputState();
}
