// Stand-in for a bundled camera library's attachment; only its identity is used.
package recording;

public class Attachment {
}
