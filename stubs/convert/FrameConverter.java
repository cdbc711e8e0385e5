// Stand-in for a bundled camera library's frame converter: a frame's pixels as a Bitmap.
package convert;

import android.graphics.Bitmap;

import media.FrameInfo;

public class FrameConverter {
    public static Bitmap convert(FrameInfo frame) {
        return Bitmap.createBitmap(frame.pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }
}
