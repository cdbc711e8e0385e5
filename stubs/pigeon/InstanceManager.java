// Stand-in for a pigeon-generated plugin's instance manager: platform objects by identifier;
// release drops the strong reference the Dart side held.
package pigeon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceManager {
    public final Map<Long, Object> instances = new ConcurrentHashMap<>();

    public void release(long identifier, RemovalCallback callback) {
        instances.remove(identifier);
    }
}
