// Stand-in for a bundled camera library's capture stage; only its identity is used.
package capture;

public class CaptureStage {
}
