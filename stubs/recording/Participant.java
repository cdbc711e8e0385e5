// Stand-in for a bundled camera library's participant in an attached set; only its identity is used.
package recording;

public class Participant {
}
