// Stand-in for a bundled library's registration: released or not.
package registry;

public class Registration {
    public boolean released;
}
