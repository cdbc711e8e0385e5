// Stand-in for a bundled camera library's capture config, passed along unread.
package core;

public class CaptureConfig {
}
