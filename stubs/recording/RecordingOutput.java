// Stand-in for a bundled camera library's recording output: the completer of its finish.
package recording;

public class RecordingOutput {
    public final SettableFuture completer = new SettableFuture();
}
