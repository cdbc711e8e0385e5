// Stand-in for AndroidX camera video's recorder as its audio source reports to it: the audio
// settings it keeps and the sink of audio errors.
package listeners;

public class SourceCallbacks {
    public final Object settings = new recording.AudioSettings();
    public final Object errorSink;

    public SourceCallbacks(recording.ErrorSink errorSink) {
        this.errorSink = errorSink;
    }
}
