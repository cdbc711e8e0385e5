// Stand-in for a bundled library's value holder: one value another part reads.
package holders;

public class Holder {
    public Object value;
}
