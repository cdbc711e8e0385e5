// Stand-in for the webview plugin's instance manager: the native instances the Dart side knows.
package webview;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class InstanceManager {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public synchronized void add(Object instance) {
        instances.add(instance);
    }

    public synchronized boolean containsInstance(Object instance) {
        return instances.contains(instance);
    }
}
