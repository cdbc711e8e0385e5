// Stand-in for a bundled camera library's frame: its size and ARGB pixels.
package media;

public class FrameInfo {
    public final int width;
    public final int height;
    public final int[] pixels;

    public FrameInfo(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }
}
