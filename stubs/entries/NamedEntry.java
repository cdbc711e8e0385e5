// Stand-in for a bundled library's named, timed entry, ordered by executor.KeyComparator.
package entries;

public class NamedEntry {
    public final String name;
    public final long time;

    public NamedEntry(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public long time() {
        return time;
    }
}
