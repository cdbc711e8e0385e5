// Stand-in for a bundled camera library's picture request: aborted or not, and whether its capture started.
package imaging;

public class PictureRequest {
    public boolean aborted;
    public boolean captureStarted;
}
