// Stand-in for a bundled camera library's capture callback: the container of the request in progress.
package capture;

public class CaptureCallback {
    public Object container;
}
