// Stand-in for ML Kit's input image: only its format, -1 for a Bitmap.
package app.frame;

public class Frame {
    public final int format;

    public Frame(int format) {
        this.format = format;
    }
}
