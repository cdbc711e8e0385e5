// Stand-in for a bundled plugin's releasable object.
package resources;

public interface Releasable {
    void release();
}
