// Stand-in for the webview plugin's instance manager under its obfuscated name: the native
// instances the Dart side knows; d tells whether one is among them.
package kb;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class s_2 {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public synchronized void add(Object instance) {
        instances.add(instance);
    }

    public synchronized boolean d(Object instance) {
        return instances.contains(instance);
    }
}
