// Stand-in for the Kotlin runtime's ArrayDeque, renamed in this build.
package collections;

import java.util.ArrayDeque;

public class RingQueue extends ArrayDeque<Object> {
}
