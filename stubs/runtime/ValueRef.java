// Stand-in for the Kotlin runtime's Ref.ObjectRef: one mutable captured value.
package runtime;

public class ValueRef {
    public Object value;
}
