// Stand-in for Firebase components' container: the set of components registered under a key.
package app.container;

import java.util.Set;

public interface DependencyContainer {
    Set setOf(Object key);
}
