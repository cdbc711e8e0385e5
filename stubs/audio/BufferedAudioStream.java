// Stand-in for a bundled camera library's buffered audio stream: its buffer and frame sizes in bytes.
package audio;

public class BufferedAudioStream {
    public int bufferSize;
    public int frameSize;

    public BufferedAudioStream(int frameSize, int bufferSize) {
        this.frameSize = frameSize;
        this.bufferSize = bufferSize;
    }
}
