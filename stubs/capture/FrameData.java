// Stand-in for a bundled camera library's frame; only its type is used.
package capture;

public interface FrameData {
}
