// Stand-in for a bundled library's signal marker, passed along with a task and not read.
package signals;

public class Signal {
}
