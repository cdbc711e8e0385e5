// Stand-in for javax.inject's Provider as a bundled camera library uses it.
package provider;

public interface ValueProvider {
    Object get();
}
