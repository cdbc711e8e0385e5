// Stand-in for a bundled camera library's timebase, passed along unread.
package processing;

public class Timebase {
}
