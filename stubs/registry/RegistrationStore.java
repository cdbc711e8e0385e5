// Stand-in for a bundled library's registration store: entries by key, under its lock, each released in place.
package registry;

import java.util.HashMap;

public class RegistrationStore {
    public final Object lock = new Object();
    public final HashMap<RegistrationKey, Registration> entries = new HashMap<>();

    public void release(Registration registration) {
        registration.released = true;
    }
}
