// Stand-in for a bundled library's binding: the container that holds its int callback.
package binding;

public class Binding {
    public final Object holder;

    public Binding(Object holder) {
        this.holder = holder;
    }
}
