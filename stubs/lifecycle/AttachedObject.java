// Stand-in for a bundled camera library's object attached to an owner.
package lifecycle;

public class AttachedObject {
    public final Object owner;

    public AttachedObject(Object owner) {
        this.owner = owner;
    }
}
